/*
 * Three tests, each on its own new Mercurial repository with the changesets first and second; only
 * a_ starts the program, and every test opens a log window for its repository through a second
 * instance, so the tests must run in name order. openLogAndSelect waits for the log table, selects
 * the row whose message matches and brings the window forward. The Branch menu items and the
 * details link then act on that selection, and the results are checked with hg commands.
 */
package norterex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Mercurial log window's Branch menu on the selected changeset: the first-commit ChangePhaseAction and RebaseAction3 (Switch); the details' Parents link. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HgLogActionsTest {
	@Test
	public void a_changesTheDraftChangesetToPublic() throws Exception {
		// Both changesets are made locally, so both start in the draft phase.
		final File repository = AppDriver.hgRepository("echo a > a.txt && hg commit -qAm first", "echo b > b.txt && hg commit -qAm second");
		AppDriver.start("--open", repository.getPath());
		AppDriver.runSetupWizard();
		openLogAndSelect(repository, "second");
		AppDriver.chooseMenuItemLater("Branch", "Change Phase");
		AppDriver.fillAndClick("Change Phase", "Change Phase");
		// The template prints the phase of every changeset, so "public public" means second and
		// its ancestor first both became public.
		AppDriver.waitForOutput(repository, "hg log --template '{phase} '", "public public");
	}

	@Test
	public void b_switchesTheWorkingCopyToTheSelectedChangeset() throws Exception {
		final File repository = AppDriver.hgRepository("echo a > a.txt && hg commit -qAm first", "echo b > b.txt && hg commit -qAm second");
		openLogAndSelect(repository, "first");
		AppDriver.chooseMenuItem("Branch", "Switch");
		AppDriver.waitForOutput(repository, "hg log -r . --template '{desc}'", "first");
	}

	@Test
	public void c_parentsLinkSelectsTheParentChangeset() throws Exception {
		final File repository = AppDriver.hgRepository("echo a > a.txt && hg commit -qAm first", "echo b > b.txt && hg commit -qAm second");
		openLogAndSelect(repository, "second");
		final Process notFound = AppDriver.clickMessageBox(2); // answers "Commit not found" where the link finds no row
		// Clicks the link whose text is the first 7 characters of changeset 0's short hash, the
		// parent of second.
		AppDriver.clickLink(AppDriver.sh(repository, "hg log -r 0 --template '{node|short}' | cut -c1-7"));
		AppDriver.waitFor("first selected", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, repository.getName() + " - Log");
			final Table table = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class).get(0);
			// Column 2 of the first table holds the changeset message, as openLogAndSelect also
			// relies on.
			return table != null && table.getSelectionCount() == 1 && table.getSelection()[0].getText(2).equals("first") ? "selected" : null;
		});
		notFound.destroy(); // a box of a later test is that test's own to answer
	}

	// opens the log window of the repository and selects the row of the changeset with the message
	private static void openLogAndSelect(File repository, String message) throws Exception {
		// The second instance must exit with 0 once it has passed on the --log request.
		assertEquals(0, AppDriver.startSecondInstance("--log", repository.getPath()));
		AppDriver.waitFor("changeset " + message, shells -> {
			final Shell shell = AppDriver.shellTitled(shells, repository.getName() + " - Log");
			final List<Table> tables = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class);
			// While the window or its table is missing, the loop runs over an empty array and the
			// check returns null.
			for (TableItem item : tables == null || tables.isEmpty() ? new TableItem[0] : tables.get(0).getItems()) {
				if (item.getText(2).equals(message)) {
					tables.get(0).setSelection(item);
					tables.get(0).notifyListeners(SWT.Selection, new Event());
					// Brings the log window to the front before the menu is used.
					shell.forceActive();
					return "selected";
				}
			}
			return null;
		});
	}
}
