/*
 * drives the running application through its Branch, Local and Window menus against a scratch Git
 * working tree, and checks each effect by running git (later hg) commands in that tree. The tests
 * run in name order because they share state: branches, tags and commits left by one test are used
 * by the next, e.g. feature, topic, v1 and the commit "second". start opens the application once
 * for the whole class, and e_ closes the Git project and opens a Mercurial one in a second
 * instance. Each waitFor callback returns null while what it looks for is absent, and a value once
 * done, which waitFor hands back.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Branch and Local menus' branch, tag, check-out, merge, stash, reset and revert jobs on a Git working tree, and on a Mercurial one. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BranchActionsTest {
	/**
	 * the Git working tree all tests share, made once in start with one committed file, a.txt
	 */
	private static File work;
	/**
	 * the initial branch's name as git reports it, read rather than written in, so the expected
	 * branch list in ab_ holds for whatever name git gave it
	 */
	private static String main;

	@BeforeClass
	public static void start() throws Exception {
		work = AppDriver.gitRepository("echo one > a.txt", "git add . && git commit -qm first");
		main = AppDriver.sh(work, "git symbolic-ref --short HEAD");
		// the wizard runs before any menu is used, and the window of work is awaited before the
		// first test chooses one
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		AppDriver.window(work);
	}

	@Test
	public void a_addBranchCheckOutAndTag() throws Exception {
		// title of the dialog behind both the Add Branch and the Add Branch & Switch buttons
		final String addBranch = "Add branch to current HEAD commit";
		AppDriver.chooseMenuItem("Branch", "Add Branch");
		AppDriver.fillAndClick(addBranch, "Add Branch", "feature");
		AppDriver.waitForOutput(work, "git branch --list --format='%(refname:short)' feature", "feature");
		// plain Add leaves HEAD where it was, so it must still name the initial branch
		assertEquals(main, AppDriver.sh(work, "git symbolic-ref --short HEAD"));

		AppDriver.chooseMenuItem("Branch", "Add Branch");
		AppDriver.fillAndClick(addBranch, "Add Branch & Switch", "topic");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "topic");

		// an existing name: the dialog asks whether to overwrite it
		AppDriver.chooseMenuItem("Branch", "Add Branch");
		// feature exists already, so a second dialog titled Add Branch asks about overwriting;
		// cancelling it returns to the add dialog, which is cancelled too, leaving feature as it
		// was
		AppDriver.fillAndClick(addBranch, "Add Branch", "feature");
		AppDriver.fillAndClick("Add Branch", "Cancel");
		AppDriver.fillAndClick(addBranch, "Cancel");

		// an empty name: the dialog asks for one and offers no Add
		AppDriver.chooseMenuItem("Branch", "Add Branch");
		// the enabled state is read inside the poll, so a dialog still opening just keeps it
		// waiting; null comes back until the dialog is there and its Add Branch button is disabled
		AppDriver.waitFor("Add Branch disabled for an empty name", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, addBranch);
			return dialog != null && !AppDriver.find(new Shell[] {dialog}, Button.class, "Add Branch").isEnabled() ? "disabled" : null;
		});
		AppDriver.fillAndClick(addBranch, "Cancel");

		AppDriver.chooseMenuItem("Branch", "Check Out/Update");
		AppDriver.fillAndClick("Check Out", "OK", "feature");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "feature");

		// a remote branch: the Switch Branch dialog makes a local branch tracking it, which is checked out
		AppDriver.sh(work, "git remote add origin ../origin.git && git update-ref refs/remotes/origin/remotetopic topic");
		AppDriver.chooseMenuItem("Branch", "Check Out/Update");
		AppDriver.fillAndClick("Check Out", "OK", "origin/remotetopic");
		// the Switch Branch dialog only follows because the chosen name is a remote branch
		AppDriver.fillAndClick("Switch Branch", "Switch");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "remotetopic");
		assertEquals("origin/remotetopic", AppDriver.sh(work, "git rev-parse --abbrev-ref remotetopic@{upstream}"));
		// back on feature, which the later tests expect as the current branch
		AppDriver.sh(work, "git checkout -q feature");

		AppDriver.chooseMenuItem("Branch", "Add Tag");
		// the two text fields take the tag name and its message; the last line of cat-file -p is
		// the message, so a match shows an annotated tag
		fillTexts("Add Tag", "Add Tag", "v1", "release one");
		AppDriver.waitForOutput(work, "git cat-file -p v1 | tail -1", "release one");
	}

	@Test
	public void ab_gitBranchesViewChecksOut() throws Exception {
		// Window > Branches on a Git working tree: the ref tree lists local branches, remote branches and tags
		AppDriver.chooseMenuItem("Window", "Branches");
		// same format as treeText builds: groups split by "; ", each item after a space
		final String expected = "Local Branches: feature " + main + " remotetopic topic; Remote Branches: origin/remotetopic; Tags: v1";
		assertEquals(expected, AppDriver.waitFor("Git Branches view", shells -> {
			final org.eclipse.swt.widgets.Tree tree = gitBranchesTree(shells);
			// an empty string while the view is not open yet keeps the poll going
			final String groups = tree == null ? "" : treeText(tree);
			return groups.equals(expected) ? groups : null;
		}));

		// its context menu checks out the selected branch through the Check Out dialog, preset with it
		AppDriver.waitFor("Check Out/Update in the context menu", shells -> {
			final org.eclipse.swt.widgets.Tree tree = gitBranchesTree(shells);
			// item 0 is the Local Branches group, since gitBranchesTree only returns trees
			// starting with it
			for (org.eclipse.swt.widgets.TreeItem item : tree.getItem(0).getItems()) {
				if (item.getText().equals("topic")) {
					tree.setSelection(item);
					// the MenuDetect event carries topic's display position, so the menu is built
					// for the item under it
					final org.eclipse.swt.graphics.Point position = tree.toDisplay(item.getBounds().x, item.getBounds().y);
					final org.eclipse.swt.widgets.Event detect = new org.eclipse.swt.widgets.Event();
					detect.x = position.x;
					detect.y = position.y;
					tree.notifyListeners(org.eclipse.swt.SWT.MenuDetect, detect);
				}
			}
			for (org.eclipse.swt.widgets.MenuItem entry : tree.getMenu().getItems()) {
				if (entry.getText().startsWith("Check Out/Update")) {
					tree.getMenu().setVisible(false);
					// the selection is posted with asyncExec so the callback returns first; run
					// inline, the Check Out dialog it opens would hold up the callback
					tree.getDisplay().asyncExec(() -> entry.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event()));
					return entry;
				}
			}
			return null;
		});
		// no value is typed: the dialog comes preset with topic
		AppDriver.fillAndClick("Check Out", "OK");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "topic");
		// back on feature for the next tests
		AppDriver.sh(work, "git checkout -q feature");
	}

	// selects the item named name of the group of the Branches view (Git or Mercurial)
	static void selectBranch(String group, String name) throws InterruptedException {
		// every tree is searched; items of groups whose text is not group are skipped through an
		// empty array. The Selection event is sent by hand because setSelection does not send one,
		// and the view's listeners need it to learn the choice
		AppDriver.waitFor(name + " in the Branches view", shells -> {
			for (org.eclipse.swt.widgets.Tree tree : AppDriver.findAll(shells, org.eclipse.swt.widgets.Tree.class)) {
				for (org.eclipse.swt.widgets.TreeItem groupItem : tree.getItems()) {
					for (org.eclipse.swt.widgets.TreeItem item : groupItem.getText().equals(group) ? groupItem.getItems() : new org.eclipse.swt.widgets.TreeItem[0]) {
						if (item.getText().equals(name)) {
							tree.setSelection(item);
							tree.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
							return item;
						}
					}
				}
			}
			return null;
		});
	}

	// chooses the Branch menu's item if it is enabled; whether it was
	private static boolean chooseBranchItemIfEnabled(String item) throws InterruptedException {
		// the result is a Boolean, so false ends the wait as well as true; only a missing Branch
		// menu or item keeps it going
		return AppDriver.waitFor("Branch > " + item, shells -> {
			for (Shell shell : shells) {
				final org.eclipse.swt.widgets.Menu bar = shell.isVisible() ? shell.getMenuBar() : null;
				for (org.eclipse.swt.widgets.MenuItem top : bar == null ? new org.eclipse.swt.widgets.MenuItem[0] : bar.getItems()) {
					// the ampersands are mnemonic markers and are dropped before comparing
					if (top.getText().replace("&", "").equals("Branch")) {
						// a Show event is sent first so any show listener sets the items' enabled
						// states before they are read
						top.getMenu().notifyListeners(org.eclipse.swt.SWT.Show, new org.eclipse.swt.widgets.Event());
						for (org.eclipse.swt.widgets.MenuItem entry : top.getMenu().getItems()) {
							// a prefix match, so Delete matches any item whose text starts with it
							if (entry.getText().replace("&", "").startsWith(item)) {
								if (entry.isEnabled()) {
									shell.getDisplay().asyncExec(() -> entry.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event()));
								}
								return entry.isEnabled();
							}
						}
					}
				}
			}
			return null;
		});
	}

	// chooses the Branch menu's item and answers its question (a native message box) with OK
	private static void confirm(String item) throws Exception {
		// the message box is native and blocks, so the process answering it is started before the
		// menu item that opens it; its exit status 0 is asserted afterwards
		final Process ok = AppDriver.clickMessageBox(3);
		AppDriver.chooseMenuItem("Branch", item);
		assertEquals(0, ok.waitFor());
	}

	// sets the text fields of the dialog titled title to the values (in their order), then clicks the button
	private static void fillTexts(String title, String button, String... values) throws InterruptedException {
		AppDriver.waitFor(title + " dialog", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, title);
			// the exact title is checked again, so a shell shellTitled gives back under another
			// title is passed over
			if (shell == null || !shell.getText().equals(title)) {
				return null;
			}
			final List<org.eclipse.swt.widgets.Text> fields = AppDriver.findAll(new Shell[] {shell}, org.eclipse.swt.widgets.Text.class);
			// values fill the dialog's text fields in the order findAll returns them; fields past
			// the last value keep their text
			for (int i = 0; i < values.length; i++) {
				fields.get(i).setText(values[i]);
			}
			final Button target = AppDriver.find(new Shell[] {shell}, Button.class, button);
			// the click is posted so the callback returns before whatever the button opens
			shell.getDisplay().asyncExec(() -> AppDriver.click(target));
			return "clicked";
		});
		// an empty syncExec returns only after the UI thread has taken it, which is after the
		// click posted above
		AppDriver.display().syncExec(() -> { });
	}

	/**
	 * the Git view is told apart by its first group, Local Branches; null while it is not open
	 */
	private static org.eclipse.swt.widgets.Tree gitBranchesTree(Shell[] shells) {
		for (org.eclipse.swt.widgets.Tree tree : AppDriver.findAll(shells, org.eclipse.swt.widgets.Tree.class)) {
			if (tree.getItemCount() > 0 && tree.getItem(0).getText().equals("Local Branches")) {
				return tree;
			}
		}
		return null;
	}

	/**
	 * builds e.g. "Local Branches: feature topic; Tags: v1" from the groups and their items
	 */
	private static String treeText(org.eclipse.swt.widgets.Tree tree) {
		final StringBuilder groups = new StringBuilder();
		for (org.eclipse.swt.widgets.TreeItem group : tree.getItems()) {
			groups.append(groups.length() > 0 ? "; " : "").append(group.getText()).append(':');
			for (org.eclipse.swt.widgets.TreeItem item : group.getItems()) {
				groups.append(' ').append(item.getText());
			}
		}
		return groups.toString();
	}

	@Test
	public void b_merge() throws Exception {
		// the commit second on topic adds b.txt, leaving topic one commit ahead of feature, so a
		// fast-forward is possible
		AppDriver.sh(work, "git checkout -q topic && echo two > b.txt && git add b.txt && git commit -qm second && git checkout -q feature");
		AppDriver.chooseMenuItem("Branch", "Merge");
		AppDriver.chooseCommit("Merge...", "Merge", "(topic)");
		AppDriver.fillAndClick("Merge...", "Fast-Forward");
		// one parent on the last commit shows no merge commit was made; wc -w counts the parent
		// hashes
		AppDriver.waitForOutput(work, "git log -1 --format=%s; git log -1 --format=%p | wc -w", "second\n1");

		// other starts from HEAD~1, the first commit, so it diverges from feature and its merge
		// needs a merge commit with two parents
		AppDriver.sh(work, "git checkout -q -b other HEAD~1 && echo o > o.txt && git add o.txt && git commit -qm other && git checkout -q feature");
		AppDriver.chooseMenuItem("Branch", "Merge");
		AppDriver.chooseCommit("Merge...", "Merge", "(other)");
		AppDriver.waitForOutput(work, "git log -1 --format=%p | wc -w; cat o.txt b.txt", "2\no\ntwo");
		// the merge commit and other are removed, leaving feature at second
		AppDriver.sh(work, "git reset -q --hard HEAD~1 && git branch -q -D other");

		// clash and feature both change a.txt from the same base, so the merge stops with a
		// conflict
		AppDriver.sh(work, "git checkout -q -b clash HEAD~1 && echo clash > a.txt && git commit -qam clash && git checkout -q feature && echo mine > a.txt && git commit -qam mine");
		AppDriver.chooseMenuItem("Branch", "Merge");
		AppDriver.chooseCommit("Merge...", "Merge", "(clash)");
		AppDriver.waitForOutput(work, "git status --porcelain; ls .git/MERGE_HEAD", "UU a.txt\n.git/MERGE_HEAD");
		assertTrue(AppDriver.fileRows("a.txt").contains("a.txt Conflict"));
		// aborts the merge and drops the mine commit, so feature is again at second
		AppDriver.sh(work, "git merge --abort && git reset -q --hard HEAD~1 && git branch -q -D clash");
	}

	@Test
	public void c_stashSaveApplyAndDrop() throws Exception {
		// an unstaged change to stash
		AppDriver.sh(work, "echo changed >> a.txt");
		AppDriver.chooseMenuItem("Local", "Save Stash");
		AppDriver.fillAndClick("Save Stash", "Save Stash", "work in progress");
		// sed strips everything up to the last ": ", leaving only the stash message
		AppDriver.waitForOutput(work, "git stash list | sed 's/.*: //'", "work in progress");
		assertEquals("", AppDriver.sh(work, "git status --porcelain"));

		AppDriver.chooseMenuItem("Local", "Apply Stash");
		AppDriver.fillAndClick("Apply Stash", "Apply Stash");
		AppDriver.waitForOutput(work, "git status --porcelain", "M a.txt");
		// Apply keeps the stash, so one entry remains
		assertEquals("1", AppDriver.sh(work, "git stash list | wc -l"));
		final List<String> rows = AppDriver.fileRows("a.txt");
		assertTrue(rows.toString(), rows.contains("a.txt Modified"));

		AppDriver.chooseMenuItem("Local", "Drop Stash");
		AppDriver.fillAndClick("Drop Stash", "Drop Stash");
		AppDriver.waitForOutput(work, "git stash list | wc -l", "0");

		// the older of two stashes, applied and dropped
		AppDriver.sh(work, "git stash -q -m older && echo newer >> a.txt && git stash -q -m newer");
		AppDriver.chooseMenuItem("Local", "Apply Stash");
		AppDriver.fillAndClick("Apply Stash", "Apply and Drop", AppDriver.sh(work, "git stash list | sed -n 2p"));
		// only newer is left, and diff --stat prints two lines, one for a.txt and the summary,
		// from the "changed" line older held
		AppDriver.waitForOutput(work, "git stash list | sed 's/.*: //'; git diff --stat | wc -l", "newer\n2");
		AppDriver.sh(work, "git checkout -q -- a.txt && git stash drop -q");
	}

	@Test
	public void d_renameDeleteRevertAndReset() throws Exception {
		// the Branch menu's Rename, Delete and tracking jobs work on the ref selected in the Branches view
		selectBranch("Local Branches", "topic");
		AppDriver.chooseMenuItem("Branch", "Rename");
		// renaming topic to the existing feature is refused with a message box, answered by this
		// process; both branches must still exist
		final Process refused = AppDriver.clickMessageBox(2);
		fillTexts("Rename", "Rename", "feature");
		assertEquals(0, refused.waitFor());
		assertEquals("feature topic", AppDriver.sh(work, "git branch --list --format='%(refname:short)' feature topic | tr '\\n' ' '").trim());
		AppDriver.chooseMenuItem("Branch", "Rename");
		fillTexts("Rename", "Rename", "topic2");
		AppDriver.waitForOutput(work, "git branch --list --format='%(refname:short)' 'topic*'", "topic2");

		selectBranch("Local Branches", "topic2");
		confirm("Delete");
		AppDriver.waitForOutput(work, "git branch --list --format='%(refname:short)' 'topic*'", "");
		selectBranch("Tags", "v1");
		confirm("Delete");
		AppDriver.waitForOutput(work, "git tag -l", "");

		selectBranch("Remote Branches", "origin/remotetopic");
		// the selected remote branch becomes the upstream of the checked-out branch, feature
		confirm("Set Tracked Branch");
		AppDriver.waitForOutput(work, "git rev-parse --abbrev-ref feature@{upstream}", "origin/remotetopic");
		selectBranch("Local Branches", "feature");
		confirm("Reset Tracked Branch");
		// git config fails when the key is unset, so none is printed once tracking is reset
		AppDriver.waitForOutput(work, "git config branch.feature.merge || echo none", "none");

		AppDriver.chooseMenuItem("Branch", "Revert");
		// HEAD is second here, so its revert removes b.txt
		AppDriver.fillAndClick("Revert", "Revert", "HEAD");
		AppDriver.waitForOutput(work, "git log -1 --format=%s", "Revert \"second\"");
		assertEquals("", AppDriver.sh(work, "ls b.txt 2>/dev/null || true"));

		// with the revert on top, HEAD~1 is second; its 12-character hash is what the Reset dialog
		// is given to pick
		final String second = AppDriver.sh(work, "git rev-parse --short=12 HEAD~1");
		AppDriver.sh(work, "echo changed >> a.txt && git add a.txt");
		// soft keeps the staged a.txt change and the revert's staged deletion of b.txt, giving the
		// index-column codes
		reset(second, "Soft (keep Index and Working Tree)");
		AppDriver.waitForOutput(work, "git log -1 --format=%s; git status --porcelain", "second\nM  a.txt\nD  b.txt");

		AppDriver.sh(work, "git commit -qm again");
		// mixed moves the same changes from the index column to the working-tree column
		reset(second, "Mixed (keep Working Tree, reset Index)");
		AppDriver.waitForOutput(work, "git log -1 --format=%s; git status --porcelain", "second\n M a.txt\n D b.txt");

		AppDriver.sh(work, "git add . && git commit -qm again");
		// hard leaves a clean status, so only the subject is printed
		reset(second, "Hard (reset Index and Working Tree)");
		AppDriver.waitForOutput(work, "git log -1 --format=%s; git status --porcelain", "second");
	}

	// Local > Reset to the commit, with the mode chosen in the reset dialog
	private static void reset(String commit, String mode) throws InterruptedException {
		// the commit is picked in the Reset dialog first, then a second dialog titled Reset to a
		// commit takes the mode and the Reset click
		AppDriver.chooseMenuItem("Local", "Reset");
		AppDriver.chooseCommit("Reset", "Reset", commit);
		AppDriver.waitFor("reset dialog", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, "Reset to a commit");
			if (shell == null) {
				return null;
			}
			AppDriver.click(AppDriver.find(new Shell[] {shell}, Button.class, mode));
			AppDriver.click(AppDriver.find(new Shell[] {shell}, Button.class, "Reset"));
			return "clicked";
		});
	}

	@Test
	public void da_revertOfAMergeCommitAsksForTheMainline() throws Exception {
		// --no-ff makes HEAD a merge commit of feature and merged, so Revert must be told which
		// parent to keep
		AppDriver.sh(work, "git checkout -qb merged && echo m > m.txt && git add m.txt && git commit -qm side && git checkout -q - && git merge -q --no-ff merged -m merge");
		AppDriver.chooseMenuItem("Branch", "Revert");
		AppDriver.fillAndClick("Revert", "Revert", "HEAD");
		// the second Revert dialog asks for the mainline and is accepted as offered; m.txt then is
		// gone, so ls prints nothing
		AppDriver.fillAndClick("Revert", "Revert");
		AppDriver.waitForOutput(work, "git log -1 --format=%s; ls m.txt 2>/dev/null || true", "Revert \"merge\"");
	}

	@Test
	public void e_mercurialBranchTagUpdateAndMerge() throws Exception {
		final File hg = AppDriver.hgRepository("echo one > a.txt", "hg commit -qAm first");
		AppDriver.chooseMenuItem("Project", "Close");
		// the second instance is told to open the hg tree, and its exit status is asserted to be 0
		assertEquals(0, AppDriver.startSecondInstance("--open", hg.getPath()));
		AppDriver.window(hg);
		AppDriver.chooseMenuItem("Branch", "Add Branch");
		// hg branch only names the branch of the next commit, so no commit is made here
		fillTexts("Add Branch", "Add Branch", "hgfeature");
		AppDriver.waitForOutput(hg, "hg branch", "hgfeature");

		AppDriver.chooseMenuItem("Branch", "Add Branch");
		fillTexts("Add Branch", "Add Bookmark", "mark1");
		AppDriver.waitForOutput(hg, "hg bookmarks -T '{bookmark}'", "mark1");

		AppDriver.chooseMenuItem("Branch", "Add Tag");
		// hg tag commits "Added tag t1" on hgfeature, the commit merged below
		fillTexts("Add Tag", "Add Tag", "t1");
		AppDriver.waitForOutput(hg, "hg tags -q | grep t1", "t1");

		// Check Out/Update with nothing selected in the Branches view asks in the Update dialog
		AppDriver.chooseMenuItem("Branch", "Check Out/Update");
		// default is still the first commit, which hgfeature's tag commit descends from
		AppDriver.chooseCommit("Update", "Update", "default");
		AppDriver.waitForOutput(hg, "hg identify -b", "default");

		AppDriver.chooseMenuItem("Branch", "Merge");
		AppDriver.chooseCommit("Merge", "Merge", "Added tag t1");
		// the merge is uncommitted, so p2() is the working tree's second parent, on hgfeature
		AppDriver.waitForOutput(hg, "hg log -r 'p2()' --template '{branch}'", "hgfeature");

		// Window > Branches: the first-commit branch browser lists the branches and the tags
		AppDriver.chooseMenuItem("Window", "Branches");
		assertEquals("Branches: default hgfeature; Tags: t1", AppDriver.waitFor("Branches view", shells -> {
			for (org.eclipse.swt.widgets.Tree tree : AppDriver.findAll(shells, org.eclipse.swt.widgets.Tree.class)) {
				if (tree.getItemCount() == 0 || !tree.getItem(0).getText().equals("Branches")) {
					continue;
				}
				final StringBuilder groups = new StringBuilder();
				for (org.eclipse.swt.widgets.TreeItem group : tree.getItems()) {
					groups.append(groups.length() > 0 ? "; " : "").append(group.getText()).append(':');
					for (org.eclipse.swt.widgets.TreeItem item : group.getItems()) {
						// tip is left out, so only t1 is expected under Tags; the result is taken
						// only once t1 shows up
						if (!item.getText().equals("tip")) {
							groups.append(' ').append(item.getText());
						}
					}
				}
				return groups.toString().contains("t1") ? groups.toString() : null;
			}
			return null;
		}));

		// Delete is offered for a tag, not for a named branch
		selectBranch("Branches", "hgfeature");
		assertFalse(chooseBranchItemIfEnabled("Delete"));

		// a double click on a branch of the view checks it out
		AppDriver.sh(hg, "hg commit -qm merged");
		AppDriver.waitFor("hgfeature in the Branches view", shells -> {
			for (org.eclipse.swt.widgets.Tree tree : AppDriver.findAll(shells, org.eclipse.swt.widgets.Tree.class)) {
				if (tree.getItemCount() > 0 && tree.getItem(0).getText().equals("Branches")) {
					for (org.eclipse.swt.widgets.TreeItem item : tree.getItem(0).getItems()) {
						if (item.getText().equals("hgfeature")) {
							tree.setSelection(item);
							// DefaultSelection is what a double click sends; it is posted so the
							// callback returns before the update runs
							tree.getDisplay().asyncExec(() -> tree.notifyListeners(org.eclipse.swt.SWT.DefaultSelection, new org.eclipse.swt.widgets.Event()));
							return item;
						}
					}
				}
			}
			return null;
		});
		AppDriver.waitForOutput(hg, "hg identify -b", "hgfeature");

		// Delete removes the tag selected in the view (selected again where the view, loading the repository again
		// after the commit above, dropped the selection); Close Branch closes the working tree's branch
		for (int attempt = 0; attempt < 5 && !AppDriver.sh(hg, "hg tags -q | grep -c t1 || true").trim().equals("0"); attempt++) {
			selectBranch("Tags", "t1");
			if (chooseBranchItemIfEnabled("Delete")) {
				AppDriver.clickMessageBox(3).waitFor();
			}
			Thread.sleep(3000);
		}
		AppDriver.waitForOutput(hg, "hg tags -q | grep -c t1 || true", "0");
		// hgfeature is checked out after the double click, so Close Branch commits its closing and
		// hg branches -c then lists it as closed
		confirm("Close Branch");
		AppDriver.waitForOutput(hg, "hg log -r . --template '{desc}\\n'; hg branches -c | grep hgfeature | grep -c closed", "Close branch hgfeature\n1");
	}




}
