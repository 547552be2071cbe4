package norterex;

import static org.junit.Assert.assertEquals;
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
	private static File work;
	private static String main;

	@BeforeClass
	public static void start() throws Exception {
		work = AppDriver.gitRepository("echo one > a.txt", "git add . && git commit -qm first");
		main = AppDriver.sh(work, "git symbolic-ref --short HEAD");
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		AppDriver.window(work);
	}

	@Test
	public void a_addBranchCheckOutAndTag() throws Exception {
		final String addBranch = "Add branch to current HEAD commit";
		AppDriver.chooseMenuItem("Branch", "Add Branch");
		AppDriver.fillAndClick(addBranch, "Add Branch", "feature");
		AppDriver.waitForOutput(work, "git branch --list --format='%(refname:short)' feature", "feature");
		assertEquals(main, AppDriver.sh(work, "git symbolic-ref --short HEAD"));

		AppDriver.chooseMenuItem("Branch", "Add Branch");
		AppDriver.fillAndClick(addBranch, "Add Branch & Switch", "topic");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "topic");

		// an existing name: the dialog asks whether to overwrite it
		AppDriver.chooseMenuItem("Branch", "Add Branch");
		AppDriver.fillAndClick(addBranch, "Add Branch", "feature");
		AppDriver.fillAndClick("Add Branch", "Cancel");
		AppDriver.fillAndClick(addBranch, "Cancel");

		AppDriver.chooseMenuItem("Branch", "Check Out/Update");
		AppDriver.fillAndClick("Check Out", "OK", "feature");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "feature");

		// a remote branch: a local branch tracking it is made and checked out
		AppDriver.sh(work, "git remote add origin ../origin.git && git update-ref refs/remotes/origin/remotetopic topic");
		AppDriver.chooseMenuItem("Branch", "Check Out/Update");
		AppDriver.fillAndClick("Check Out", "OK", "origin/remotetopic");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "remotetopic");
		assertEquals("origin/remotetopic", AppDriver.sh(work, "git rev-parse --abbrev-ref remotetopic@{upstream}"));
		AppDriver.sh(work, "git checkout -q feature");

		AppDriver.chooseMenuItem("Branch", "Add Tag");
		AppDriver.fillAndClick("Tag", "Tag", "v1", "release one");
		AppDriver.waitForOutput(work, "git cat-file -p v1 | tail -1", "release one");
	}

	@Test
	public void b_merge() throws Exception {
		AppDriver.sh(work, "git checkout -q topic && echo two > b.txt && git add b.txt && git commit -qm second && git checkout -q feature");
		AppDriver.chooseMenuItem("Branch", "Merge");
		AppDriver.fillAndClick("Merge", "Merge", "topic");
		AppDriver.waitForOutput(work, "git log -1 --format=%s", "second");
	}

	@Test
	public void c_stashSaveApplyAndDrop() throws Exception {
		AppDriver.sh(work, "echo changed >> a.txt");
		AppDriver.chooseMenuItem("Local", "Save Stash");
		AppDriver.fillAndClick("Save Stash", "Save Stash", "work in progress");
		AppDriver.waitForOutput(work, "git stash list | wc -l", "1");
		assertEquals("", AppDriver.sh(work, "git status --porcelain"));

		AppDriver.chooseMenuItem("Local", "Apply Stash");
		AppDriver.fillAndClick("Apply Stash", "Apply Stash");
		AppDriver.waitForOutput(work, "git status --porcelain", "M a.txt");
		assertEquals("1", AppDriver.sh(work, "git stash list | wc -l"));
		final List<String> rows = AppDriver.fileRows("a.txt");
		assertTrue(rows.toString(), rows.contains("a.txt Modified"));

		AppDriver.chooseMenuItem("Local", "Drop Stash");
		AppDriver.fillAndClick("Drop Stash", "Drop Stash");
		AppDriver.waitForOutput(work, "git stash list | wc -l", "0");
		AppDriver.sh(work, "git checkout -q -- a.txt");
	}

	@Test
	public void d_renameDeleteRevertAndReset() throws Exception {
		AppDriver.chooseMenuItem("Branch", "Rename");
		AppDriver.fillAndClick("Rename", "Rename", "topic", "topic2");
		AppDriver.waitForOutput(work, "git branch --list --format='%(refname:short)' 'topic*'", "topic2");

		AppDriver.chooseMenuItem("Branch", "Delete");
		AppDriver.fillAndClick("Delete", "Delete", "topic2");
		AppDriver.waitForOutput(work, "git branch --list --format='%(refname:short)' 'topic*'", "");
		AppDriver.chooseMenuItem("Branch", "Delete");
		AppDriver.fillAndClick("Delete", "Delete", "v1");
		AppDriver.waitForOutput(work, "git tag -l", "");

		AppDriver.chooseMenuItem("Branch", "Revert");
		AppDriver.fillAndClick("Revert", "Revert", "HEAD");
		AppDriver.waitForOutput(work, "git log -1 --format=%s", "Revert \"second\"");
		assertEquals("", AppDriver.sh(work, "ls b.txt 2>/dev/null || true"));

		AppDriver.chooseMenuItem("Local", "Reset");
		AppDriver.fillAndClick("Reset", "Reset", "HEAD~1", "Hard (reset Index and Working Tree)");
		AppDriver.waitForOutput(work, "git log -1 --format=%s", "second");
		assertEquals("", AppDriver.sh(work, "git status --porcelain"));
	}

	@Test
	public void e_mercurialBranchTagUpdateAndMerge() throws Exception {
		final File hg = AppDriver.hgRepository("echo one > a.txt", "hg commit -qAm first");
		AppDriver.chooseMenuItem("Project", "Close");
		assertEquals(0, AppDriver.startSecondInstance("--open", hg.getPath()));
		AppDriver.window(hg);
		AppDriver.chooseMenuItem("Branch", "Add Branch");
		AppDriver.fillAndClick("Add Branch", "Add Branch", "hgfeature");
		AppDriver.waitForOutput(hg, "hg branch", "hgfeature");

		AppDriver.chooseMenuItem("Branch", "Add Tag");
		AppDriver.fillAndClick("Tag", "Tag", "t1");
		AppDriver.waitForOutput(hg, "hg tags -q | grep t1", "t1");

		AppDriver.chooseMenuItem("Branch", "Check Out/Update");
		AppDriver.fillAndClick("Check Out", "Check Out", "default");
		AppDriver.waitForOutput(hg, "hg identify -b", "default");

		AppDriver.chooseMenuItem("Branch", "Merge");
		AppDriver.fillAndClick("Merge", "Merge", "hgfeature");
		AppDriver.waitForOutput(hg, "hg log -r 'p2()' --template '{branch}'", "hgfeature");
	}




}
