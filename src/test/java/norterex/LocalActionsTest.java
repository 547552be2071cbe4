/*
 * UI tests of the Local menu, run in name order against one app instance and one Git working tree
 * that start builds, so each Git test relies on the file states left by the ones before it: c_
 * adds u.txt, which d_z then deletes. Each step selects files and picks a menu item through
 * choose, then polls shell output with waitForOutput until git or hg reports the expected state.
 * The Mercurial tests build fresh repositories and switch the window to them through open.
 */
package norterex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Local menu's file jobs (stage, unstage, discard, add, remove, ignore, ...) on Git and Mercurial working trees. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LocalActionsTest {
	/**
	 * Shared by every Git test; its index and files change from test to test.
	 */
	private static File work;

	@BeforeClass
	public static void start() throws Exception {
		// Six committed files, r.txt changed on both branches so the merge leaves it conflicted
		// (the || true keeps that step's exit status zero), then a to e modified and n, u and i
		// left untracked.
		work = AppDriver.gitRepository("for f in a b c d e r; do echo $f > $f.txt; done", "git add . && git commit -qm first",
				"git checkout -qb other && echo other > r.txt && git commit -qam other && git checkout -q - && echo main > r.txt && git commit -qam main",
				"git merge -q other > /dev/null || true", "echo a2 >> a.txt && echo b2 >> b.txt && echo c2 >> c.txt && echo d2 >> d.txt && echo e2 >> e.txt && echo n > n.txt && echo u > u.txt && echo i > i.txt");
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		AppDriver.fileRows("n.txt");
	}

	@Test
	public void a_stageAndUnstage() throws Exception {
		choose("Stage", "a.txt", "n.txt");
		// n.txt was untracked, so Stage shows it as added; only a.txt is unstaged afterwards.
		AppDriver.waitForOutput(work, "git status --porcelain a.txt n.txt", "M  a.txt\nA  n.txt");
		choose("Unstage", "a.txt");
		AppDriver.waitForOutput(work, "git status --porcelain a.txt", "M a.txt");
	}

	@Test
	public void b_discard() throws Exception {
		choose("Discard", "b.txt", "n.txt");
		// n.txt was staged as new in the previous test, so Discard turns it back into an untracked
		// file while b.txt gets its committed content back.
		AppDriver.waitForOutput(work, "git status --porcelain b.txt n.txt; cat b.txt", "?? n.txt\nb");
	}

	@Test
	public void c_addAndRemove() throws Exception {
		choose("Remove", "d.txt");
		// true deletes the file from disk, so status shows the staged deletion and the test finds
		// no d.txt.
		confirmRemove(true);
		AppDriver.waitForOutput(work, "git status --porcelain d.txt; test -e d.txt || echo deleted", "D  d.txt\ndeleted");
		choose("Add", "u.txt");
		AppDriver.waitForOutput(work, "git status --porcelain u.txt", "A  u.txt");
		choose("Remove", "c.txt");
		// false keeps c.txt on disk, so it shows as both deleted from the index and untracked.
		confirmRemove(false);
		AppDriver.waitForOutput(work, "git status --porcelain c.txt", "D  c.txt\n?? c.txt");
	}

	@Test
	public void d_ignoreAssumeUnchangedResolve() throws Exception {
		choose("Ignore", "i.txt");
		// Only the .gitignore line is printed; status has nothing to report for the ignored file.
		AppDriver.waitForOutput(work, "cat .gitignore; git status --porcelain i.txt", "/i.txt");
		// b.txt has been unchanged since b_discard, so it is listed only while unchanged files are
		// shown; the second toggle below turns this back off.
		AppDriver.chooseMenuItem("View", "Show Unchanged Files");
		choose("Assume Unchanged", "b.txt");
		// A lowercase h marks the assume-unchanged bit; choosing the item again clears it, giving
		// H.
		AppDriver.waitForOutput(work, "git ls-files -v b.txt", "h b.txt");
		choose("Assume Unchanged", "b.txt");
		AppDriver.waitForOutput(work, "git ls-files -v b.txt", "H b.txt");
		AppDriver.chooseMenuItem("View", "Show Unchanged Files");
		choose("Resolve", "r.txt");
		// Resolve stages the merged r.txt.
		AppDriver.waitForOutput(work, "git status --porcelain r.txt", "M  r.txt");
	}

	/**
	 * The name sorts after d_ and before e_, so this is the last test on the Git tree.
	 */
	@Test
	public void d_z_deleteAfterConfirming() throws Exception {
		// the confirmation box sits centred on the 1000x700 project window at 0,0; its OK button on the right
		final Process confirm = new ProcessBuilder("sh", "-c", "sleep 2; for i in $(seq 20); do sleep 1; [ -e u.txt ] || exit 0; xdotool mousemove 616 390 click 1; done")
				.directory(work).inheritIO().start();
		choose("Delete", "u.txt");
		confirm.waitFor();
		// AD: u.txt is still added in the index but gone from the working tree.
		AppDriver.waitForOutput(work, "git status --porcelain u.txt; test -e u.txt || echo deleted", "AD u.txt\ndeleted");
	}

	@Test
	public void e_mercurialAddRemoveDiscardIgnore() throws Exception {
		final File hg = AppDriver.hgRepository("echo x > x.txt && echo y > y.txt", "hg commit -qAm first",
				"echo x2 >> x.txt && echo y2 >> y.txt && echo n > n.txt && echo i > i.txt");
		open(hg);
		choose("Add", "n.txt");
		AppDriver.waitForOutput(hg, "hg status n.txt", "A n.txt");
		choose("Remove", "y.txt");
		confirmRemove(false);
		// Keeping local files leaves y.txt on disk with both lines while hg marks it removed.
		AppDriver.waitForOutput(hg, "hg status y.txt; cat y.txt", "R y.txt\ny\ny2");
		choose("Discard", "x.txt");
		AppDriver.waitForOutput(hg, "hg status x.txt; cat x.txt", "x");
		choose("Ignore", "i.txt");
		// hg status prints nothing for an ignored file.
		AppDriver.waitForOutput(hg, "hg status i.txt", "");
	}

	@Test
	public void f_mercurialResolve() throws Exception {
		// Revisions one and two both descend from revision zero, and internal:fail leaves z.txt
		// unresolved after the merge.
		final File hg = AppDriver.hgRepository("echo z > z.txt && hg commit -qAm first", "echo z1 > z.txt && hg commit -qm one",
				"hg update -q 0 && echo z2 > z.txt && hg commit -qm two", "hg merge -q --tool internal:fail 1 || true");
		open(hg);
		choose("Resolve", "z.txt");
		// the first-commit dialog of the unresolved files: z.txt checked, then Resolve
		AppDriver.waitFor("Resolve dialog", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Resolve");
			final Table files = dialog == null ? null : AppDriver.find(new Shell[] {dialog}, Table.class, null);
			if (files == null || files.getItemCount() == 0) {
				return null;
			}
			// setChecked alone notifies no listener, so a Selection event with CHECK detail is
			// sent for the dialog to see the change.
			final Event check = new Event();
			check.detail = SWT.CHECK;
			check.item = files.getItem(0);
			files.getItem(0).setChecked(true);
			files.notifyListeners(SWT.Selection, check);
			final Button resolve = AppDriver.find(new Shell[] {dialog}, Button.class, "Resolve");
			// Queued with asyncExec so the click runs after this query has returned.
			dialog.getDisplay().asyncExec(() -> AppDriver.click(resolve));
			return "resolved";
		});
		AppDriver.waitForOutput(hg, "hg resolve -l", "R z.txt");
	}

	@Test
	public void g_mercurialSaveStashShelvesApplyDrops() throws Exception {
		final File hg = AppDriver.hgRepository("echo s > s.txt", "hg commit -qAm first", "echo s2 >> s.txt");
		open(hg);
		AppDriver.fileRows("s.txt");
		AppDriver.chooseMenuItem("Local", "Save Stash");
		AppDriver.waitFor("Shelve dialog", shells -> {
			for (Shell shell : shells) {
				final Shell[] dialog = {shell};
				// The dialog is found by its append option, not by its title.
				if (!shell.isDisposed() && shell.isVisible() && AppDriver.find(dialog, Button.class, "Append to an existing shelf of this name") != null) {
					AppDriver.findAll(dialog, Text.class).get(0).setText("my-shelf");
					AppDriver.click(AppDriver.find(dialog, Button.class, "OK"));
					return "clicked";
				}
			}
			return null;
		});
		// Only my-shelf is printed: the shelf exists and hg status is empty because the change was
		// shelved.
		AppDriver.waitForOutput(hg, "hg --config extensions.shelve= shelve --list --quiet; hg status", "my-shelf");
		AppDriver.chooseMenuItem("Local", "Apply Stash");
		AppDriver.fillAndClick("Apply Stash", "Apply and Drop");
		// After Apply and Drop the list is empty and s.txt shows as modified again.
		AppDriver.waitForOutput(hg, "hg --config extensions.shelve= shelve --list --quiet; hg status", "M s.txt");
	}

	@Test
	public void h_mercurialDropStashTakesTheShelfOutOfTheBranchesView() throws Exception {
		final File hg = AppDriver.hgRepository("echo s > s.txt", "hg commit -qAm first", "echo s2 >> s.txt", "hg --config extensions.shelve= shelve -q --name mine");
		open(hg);
		AppDriver.waitFor("shelf mine in the Branches view", shells -> shelves(shells).equals("mine") ? "listed" : null);
		AppDriver.chooseMenuItem("Local", "Drop Stash");
		AppDriver.fillAndClick("Drop Stash", "Drop Stash");
		AppDriver.waitForOutput(hg, "hg --config extensions.shelve= shelve --list", "");
		AppDriver.waitFor("no shelf in the Branches view", shells -> shelves(shells).isEmpty() ? "none" : null);
	}

	// the names in the Shelves group of the Mercurial Branches view
	private static String shelves(Shell[] shells) {
		// Names are joined with no separator, so "mine" means exactly one shelf of that name and
		// an empty string means none.
		final StringBuilder names = new StringBuilder();
		for (Tree tree : AppDriver.findAll(shells, Tree.class)) {
			for (TreeItem group : tree.getItems()) {
				// Groups other than Shelves contribute nothing.
				for (TreeItem item : group.getText().equals("Shelves") ? group.getItems() : new TreeItem[0]) {
					names.append(item.getText());
				}
			}
		}
		return names.toString();
	}

	private static void open(File repository) throws Exception {
		AppDriver.chooseMenuItem("Project", "Close");
		// The second instance must exit with status zero.
		assertEquals(0, AppDriver.startSecondInstance("--open", repository.getPath()));
		AppDriver.waitFor("window of " + repository, shells -> {
			for (Shell shell : shells) {
				// The window is matched by its title containing the directory name; forceActive
				// makes the following menu choices go to it.
				if (shell.isVisible() && shell.getText().contains(repository.getName())) {
					shell.forceActive();
					return shell;
				}
			}
			return null;
		});
	}

	private static void choose(String item, String... files) throws InterruptedException {
		Thread.sleep(500);
		AppDriver.selectFiles(files);
		AppDriver.chooseMenuItem("Local", item);
	}

	// in the first-commit Remove dialog (Git: keep files in the working tree, Mercurial: delete local files), sets whether the local files go too and clicks Remove
	private static void confirmRemove(boolean deleteLocalFiles) throws InterruptedException {
		AppDriver.waitFor("Remove dialog", shells -> {
			for (Shell shell : shells) {
				final Shell[] dialog = {shell};
				final Button keep = shell.isDisposed() || !shell.isVisible() ? null : AppDriver.find(dialog, Button.class, "Keep files in the working tree");
				final Button delete = shell.isDisposed() || !shell.isVisible() ? null : AppDriver.find(dialog, Button.class, "Delete local files");
				if (keep != null || delete != null) {
					// The keep option means the files stay, so it is clicked when its state equals
					// the wish; the delete option is clicked when its state differs. For example,
					// with Git and deleteLocalFiles true, a checked keep box equals true and is
					// clicked to clear it.
					if (keep != null ? keep.getSelection() == deleteLocalFiles : delete.getSelection() != deleteLocalFiles) {
						AppDriver.click(keep != null ? keep : delete);
					}
					AppDriver.click(AppDriver.find(dialog, Button.class, "Remove"));
					return "clicked";
				}
			}
			return null;
		});
	}


}
