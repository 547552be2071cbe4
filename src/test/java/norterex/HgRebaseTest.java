/*
 * Four tests, each on a new Mercurial repository: rebasing through the Rebase dialog, a
 * conflicting rebase finished with Continue Rebase after a resolve in the shell, and Remote > Pull
 * with Rebase and with Merge against a second local repository set as the default path. Only a_
 * starts the program; the later tests close the project and open their repository through a second
 * instance, so name order matters. Results are read from "hg log -r 'reverse(::.)'", the ancestors
 * of the working copy parent newest first; "side main base" means side now sits on main.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Branch > Rebase on a Mercurial working copy (the rebase extension not in its hgrc): the first-commit RebaseSelectionDialog rebases, and Continue Rebase ends a rebase that conflicted;
 * Remote > Pull (Rebase) rebases the local changeset onto the pulled ones, Pull (Merge) updates the working copy to them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HgRebaseTest {
	/**
	 * Every repository created with FORK gets internal:merge as its merge tool in .hg/hgrc, so a
	 * conflict leaves markers in the file instead of starting an interactive tool, and a base
	 * changeset with a.txt.
	 */
	private static final String FORK = "printf '[ui]\\nmerge = internal:merge\\n' >> .hg/hgrc && echo a > a.txt && hg commit -qAm base";

	@Test
	public void a_rebasesHeadToTheChosenChangeset() throws Exception {
		// After going back to base and committing side, the working copy sits on a second head
		// beside main.
		final File repository = AppDriver.hgRepository(FORK, "echo b > b.txt && hg commit -qAm main", "hg update -q 0 && echo s > s.txt && hg commit -qAm side");
		AppDriver.start("--open", repository.getPath());
		AppDriver.runSetupWizard();
		AppDriver.window(repository);
		rebaseHeadTo("main");
		AppDriver.waitForOutput(repository, "hg log -r 'reverse(::.)' --template '{desc} '", "side main base");
	}

	@Test
	public void b_continuesTheRebaseOnceTheConflictIsResolved() throws Exception {
		// Both heads rewrite a.txt, so rebasing side onto main stops with a conflict.
		final File repository = AppDriver.hgRepository(FORK, "echo main > a.txt && hg commit -qm main", "hg update -q 0 && echo side > a.txt && hg commit -qm side");
		AppDriver.chooseMenuItem("Project", "Close");
		assertEquals(0, AppDriver.startSecondInstance("--open", repository.getPath()));
		AppDriver.window(repository);
		// With no rebase under way, Abort Rebase must be disabled.
		assertFalse(AppDriver.isSubmenuItemEnabled("Branch", "Rebase", "Abort Rebase"));
		rebaseHeadTo("main");
		// The U status shows a.txt left unresolved by the stopped rebase.
		AppDriver.waitForOutput(repository, "hg resolve -l", "U a.txt");
		// The conflict is settled outside the program by writing the file and marking it resolved
		// with hg resolve -m.
		AppDriver.sh(repository, "echo both > a.txt && hg resolve -qm a.txt");
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Continue Rebase");
		AppDriver.waitForOutput(repository, "hg log -r 'reverse(::.)' --template '{desc} '", "side main base");
	}

	@Test
	public void c_pullRebasesTheLocalChangesetOntoThePulledOnes() throws Exception {
		final File remote = AppDriver.hgRepository("echo a > a.txt && hg commit -qAm base");
		// The local repository pulls base from remote, records remote as its default path and then
		// commits local on base.
		final File repository = AppDriver.hgRepository("hg pull -qu " + remote + " && printf '[paths]\\ndefault = " + remote + "\\n' >> .hg/hgrc", "echo l > l.txt && hg commit -qAm local");
		// A new remote changeset on base makes the two histories diverge, so the pull brings a
		// head that local must be rebased onto.
		AppDriver.sh(remote, "echo r > r.txt && hg commit -qAm remote");
		AppDriver.chooseMenuItem("Project", "Close");
		assertEquals(0, AppDriver.startSecondInstance("--open", repository.getPath()));
		AppDriver.window(repository);
		AppDriver.chooseMenuItem("Remote", "Pull");
		AppDriver.fillAndClick("Pull", "Pull (Rebase)");
		AppDriver.waitForOutput(repository, "hg log -r 'reverse(::.)' --template '{desc} '", "local remote base");
	}

	@Test
	public void d_pullMergeUpdatesTheWorkingCopyThatIsOnlyBehind() throws Exception {
		final File remote = AppDriver.hgRepository("echo a > a.txt && hg commit -qAm base");
		// No local commit here, so the working copy is only behind the pulled changeset.
		final File repository = AppDriver.hgRepository("hg pull -qu " + remote + " && printf '[paths]\\ndefault = " + remote + "\\n' >> .hg/hgrc");
		AppDriver.sh(remote, "echo r > r.txt && hg commit -qAm remote");
		AppDriver.chooseMenuItem("Project", "Close");
		assertEquals(0, AppDriver.startSecondInstance("--open", repository.getPath()));
		AppDriver.window(repository);
		AppDriver.chooseMenuItem("Remote", "Pull");
		AppDriver.fillAndClick("Pull", "Pull (Merge)");
		AppDriver.waitForOutput(repository, "hg log -r . --template '{desc}'", "remote");
	}

	// Branch > Rebase > Rebase HEAD to, the changeset with the message chosen in the dialog
	private static void rebaseHeadTo(String message) throws InterruptedException {
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Rebase HEAD to");
		AppDriver.waitFor("changeset " + message, shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Rebase");
			// Column 5 of the dialog's table holds the changeset message.
			for (Table table : dialog == null ? new java.util.ArrayList<Table>() : AppDriver.findAll(new Shell[] {dialog}, Table.class)) {
				for (TableItem item : table.getItems()) {
					if (item.getText(5).equals(message)) {
						table.setSelection(item);
						table.notifyListeners(SWT.Selection, new Event());
						return "selected";
					}
				}
			}
			return null;
		});
		AppDriver.waitFor("Rebase HEAD to button", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Rebase");
			final Button button = dialog == null ? null : AppDriver.find(new Shell[] {dialog}, Button.class, "Rebase HEAD to");
			if (button == null || !button.isEnabled()) {
				return null;
			}
			// The click is queued on the display, so this check returns before the rebase it
			// starts runs.
			dialog.getDisplay().asyncExec(() -> AppDriver.click(button));
			return "clicked";
		});
	}
}
