package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/** The Changes view on a Mercurial working copy file: its state in the working copy's parent beside the working copy. */
public class HgChangesViewTest {
	@Test
	public void modifiedFileShowsParentAndWorkingCopy() throws Exception {
		final File repository = AppDriver.hgRepository("printf 'x\\ny\\nz\\n' > h.txt", "hg commit -qAm first", "printf 'x\\nY2\\nz\\nw\\n' > h.txt");
		AppDriver.start("--open", repository.getPath());
		AppDriver.runSetupWizard();
		AppDriver.fileRows("h.txt");
		AppDriver.selectFiles("h.txt");
		AppDriver.waitFor("the selection told", shells -> {
			for (Table table : AppDriver.findAll(shells, Table.class)) {
				if (table.getSelectionCount() == 1) {
					table.notifyListeners(SWT.Selection, new Event());
					return "told";
				}
			}
			return null;
		});
		AppDriver.waitFor("the parent and the working copy", shells -> {
			final List<StyledText> texts = AppDriver.findAll(shells, StyledText.class);
			for (int i = 0; i + 1 < texts.size(); i++) {
				if (texts.get(i).getText().equals("x\ny\nz\n") && texts.get(i + 1).getText().equals("x\nY2\nz\nw\n")) {
					return "shown";
				}
			}
			return null;
		});
	}
}
