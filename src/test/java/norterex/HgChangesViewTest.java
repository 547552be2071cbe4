/*
 * Opens a Mercurial repository whose h.txt has a committed version and an uncommitted change,
 * selects the file, expects two adjacent styled texts showing the committed and the working copy
 * contents, then reads the enabled state of Local > Index Editor.
 */
package norterex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/** The Changes view on a Mercurial working copy file: its state in the working copy's parent beside the working copy; Local > Index Editor stays disabled, as Mercurial has no index. */
public class HgChangesViewTest {
	@Test
	public void modifiedFileShowsParentAndWorkingCopy() throws Exception {
		// Committed x, y, z; the working copy changes the second line to Y2 and adds w.
		final File repository = AppDriver.hgRepository("printf 'x\\ny\\nz\\n' > h.txt", "hg commit -qAm first", "printf 'x\\nY2\\nz\\nw\\n' > h.txt");
		AppDriver.start("--open", repository.getPath());
		AppDriver.runSetupWizard();
		AppDriver.fileRows("h.txt");
		AppDriver.selectFiles("h.txt");
		// Fires Selection on the first table holding exactly one selected row, so its listeners
		// act on the selection.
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
			// The pair must be adjacent in widget order, the parent text directly before the
			// working copy text.
			for (int i = 0; i + 1 < texts.size(); i++) {
				if (texts.get(i).getText().equals("x\ny\nz\n") && texts.get(i + 1).getText().equals("x\nY2\nz\nw\n")) {
					return "shown";
				}
			}
			return null;
		});
		assertEquals("disabled", AppDriver.waitFor("Local > Index Editor", shells -> {
			for (Shell shell : shells) {
				// Only visible shells with a menu bar count; the others yield an empty array to
				// loop over.
				for (MenuItem top : shell.isVisible() && shell.getMenuBar() != null ? shell.getMenuBar().getItems() : new MenuItem[0]) {
					if (top.getText().replace("&", "").equals("Local")) {
						// The menu is sent SWT.Show, as when it opens, before its items' enabled
						// state is read.
						top.getMenu().notifyListeners(SWT.Show, new Event());
						for (MenuItem entry : top.getMenu().getItems()) {
							// Text after a tab is cut off, and the '&' marks were stripped for the
							// top item above, so labels compare without accelerators or mnemonics.
							if (entry.getText().replaceAll("\\t.*", "").equals("Index Editor")) {
								return entry.isEnabled() ? "enabled" : "disabled";
							}
						}
					}
				}
			}
			return null;
		}));
	}
}
