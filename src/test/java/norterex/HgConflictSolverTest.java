package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.junit.Test;

/** The conflict solver of a Mercurial file in conflict: both sides shown, one taken and saved, then marked resolved through the ConflictResolver of the first-commit ConflictMergeTool. */
public class HgConflictSolverTest {
	@Test
	public void takeTheirsSaveAndMarkResolved() throws Exception {
		final File work = AppDriver.hgRepository("printf 'a\\nb\\nc\\n' > m.txt && hg commit -qAm one", "printf 'a\\nB-one\\nc\\n' > m.txt && hg commit -qm two",
				"hg update -q 0 && printf 'a\\nB-two\\nc\\n' > m.txt && hg commit -qm three", "hg merge -q --tool internal:merge || true");
		AppDriver.start("--open", work.getPath());
		AppDriver.runSetupWizard();
		AppDriver.fileRows("m.txt");
		AppDriver.selectFiles("m.txt");
		AppDriver.chooseMenuItem("Query", "Conflict Solver");
		AppDriver.waitFor("both sides shown", shells -> {
			final List<StyledText> texts = AppDriver.findAll(shells, StyledText.class);
			for (int i = 0; i + 1 < texts.size(); i++) {
				if (texts.get(i).getText().equals("a\nB-two\nc\n") && texts.get(i + 1).getText().equals("a\nB-one\nc\n")) {
					return "shown";
				}
			}
			return null;
		});
		click("Take Theirs");
		click("Save");
		AppDriver.waitForOutput(work, "cat m.txt", "a\nB-one\nc");
		click("Resolve");
		AppDriver.waitForOutput(work, "hg resolve -l", "R m.txt");
	}

	private static void click(String text) throws InterruptedException {
		AppDriver.waitFor(text, shells -> {
			final Button button = AppDriver.find(shells, Button.class, text);
			if (button != null) {
				AppDriver.click(button);
			}
			return button;
		});
	}
}
