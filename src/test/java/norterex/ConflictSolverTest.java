/*
 * Sets up a Git merge conflict on c.txt, opens the conflict solver on it, takes the other branch's
 * side, saves, and marks the file resolved. After each step it checks the working file and git
 * status.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.junit.BeforeClass;
import org.junit.Test;

/** The conflict solver of a Git file in conflict: both sides shown, one taken and saved, then resolved. */
public class ConflictSolverTest {
	private static File work;

	@BeforeClass
	public static void start() throws Exception {
		// git branch -M main names the first branch main whatever git's default is. Each branch
		// changes the middle line, and || true lets the setup go on after the conflicting merge
		// fails.
		work = AppDriver.gitRepository("printf 'a\\nb\\nc\\n' > c.txt && git add . && git commit -qm first && git branch -M main",
				"git checkout -qb other && printf 'a\\nB-other\\nc\\n' > c.txt && git commit -qam other",
				"git checkout -q main && printf 'a\\nB-main\\nc\\n' > c.txt && git commit -qam main", "git merge -q other || true");
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		AppDriver.fileRows("c.txt");
	}

	@Test
	public void takeTheirsSaveAndResolve() throws Exception {
		AppDriver.selectFiles("c.txt");
		AppDriver.chooseMenuItem("Query", "Conflict Solver");
		AppDriver.waitFor("both sides shown", shells -> {
			final List<StyledText> texts = AppDriver.findAll(shells, StyledText.class);
			for (int i = 0; i + 1 < texts.size(); i++) {
				// The current branch's version, B-main, is on the left and the merged branch's,
				// B-other, on the right.
				if (texts.get(i).getText().equals("a\nB-main\nc\n") && texts.get(i + 1).getText().equals("a\nB-other\nc\n")) {
					return "shown";
				}
			}
			return null;
		});
		click("Take Theirs");
		click("Save");
		AppDriver.waitForOutput(work, "cat c.txt", "a\nB-other\nc");
		// Saving writes the file but leaves it unmerged (UU) until Resolve stages it.
		AppDriver.waitForOutput(work, "git status --porcelain", "UU c.txt");
		AppDriver.selectFiles("c.txt");
		AppDriver.chooseMenuItem("Local", "Resolve");
		AppDriver.waitForOutput(work, "git status --porcelain", "M  c.txt");
	}

	/**
	 * Returning the button, which is null until it is found, makes the wait retry.
	 */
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
