/*
 * Tests run in name order on one Git working tree, and each test starts from the branches and HEAD
 * the earlier tests left. At setup, side, clash and pick all branch from the first commit. The
 * main branch then gains main2 and main3, clash changes a.txt so that it conflicts, pick adds
 * pick1 and pick2, and side adds side1 and stays checked out. Each step chooses a menu item and
 * fills the dialog through AppDriver. waitForOutput then runs a shell command until its output
 * matches. The last test closes the project and opens a Mercurial repository in its place.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Branch menu's rebase and cherry-pick jobs, the Local menu's squash on a Git working tree; rebase and graft on Mercurial. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RebaseActionsTest {
	private static File work;
	/**
	 * Name of the branch git init created; it is read from the repository instead of assumed.
	 */
	private static String main;

	@BeforeClass
	public static void start() throws Exception {
		work = AppDriver.gitRepository("echo one > a.txt && git add . && git commit -qm first",
				"git branch side && git branch clash && git branch pick",
				"echo two > b.txt && git add b.txt && git commit -qm main2 && echo main > a.txt && git commit -qam main3",
				"git checkout -q clash && echo clash > a.txt && git commit -qam clash1",
				"git checkout -q pick && echo p > p.txt && git add p.txt && git commit -qm pick1 && echo q > q.txt && git add q.txt && git commit -qm pick2",
				"git checkout -q side && echo s > s.txt && git add s.txt && git commit -qm side1");
		// The branch list, minus the three branches made here, leaves only the initial branch's
		// name.
		main = AppDriver.sh(work, "git branch --format='%(refname:short)' | grep -v 'side\\|clash\\|pick'");
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		AppDriver.window(work);
	}

	@Test
	public void a_rebaseHeadTo() throws Exception {
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Rebase HEAD to");
		// With main3 as the new base, side1 is replayed on top of it, and side ends up checked out
		// again.
		AppDriver.chooseCommit("Rebase...", "Rebase...", "main3");
		// the rebase detaches HEAD while it runs, then moves side and checks it out again
		AppDriver.waitForOutput(work, "git log -3 --format=%s; git symbolic-ref -q --short HEAD || true", "side1\nmain3\nmain2\nside");
	}

	@Test
	public void b_rebaseConflictAbortSkipContinue() throws Exception {
		// clash is checked out before the rebase, and its hash is where Abort Rebase must bring
		// HEAD back.
		final String clash = AppDriver.sh(work, "git checkout -q clash && git rev-parse HEAD");
		// No rebase is under way yet, so Abort Rebase must be disabled.
		assertFalse(AppDriver.isSubmenuItemEnabled("Branch", "Rebase", "Abort Rebase"));
		conflictingRebase();
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Abort Rebase");
		// After the abort no rebase directory is left for grep to list, so the output is only the
		// hash.
		AppDriver.waitForOutput(work, "ls .git | grep rebase; git rev-parse HEAD", clash);

		conflictingRebase();
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Skip Commit");
		// Skipping clash1, the only commit being replayed, leaves HEAD at main's tip.
		AppDriver.waitForOutput(work, "ls .git | grep rebase; git rev-parse HEAD", AppDriver.sh(work, "git rev-parse " + main));

		// The skip moved clash onto main, so a new branch at the old clash commit gives a third
		// conflicting rebase.
		AppDriver.sh(work, "git checkout -q -b clash2 " + clash);
		conflictingRebase();
		AppDriver.sh(work, "echo resolved > a.txt && git add a.txt");
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Continue Rebase");
		// The resolved a.txt is kept, and clash1 is replayed on main3.
		AppDriver.waitForOutput(work, "ls .git | grep rebase; git log -2 --format=%s; cat a.txt", "clash1\nmain3\nresolved");
	}

	@Test
	public void c_cherryPickAndRebaseToHead() throws Exception {
		AppDriver.sh(work, "git checkout -q " + main);
		final Process start = AppDriver.clickMessageBox(3);
		AppDriver.chooseMenuItem("Branch", "Cherry-Pick");
		AppDriver.chooseCommit("Cherry-Pick", "Cherry-Pick", "side1");
		assertEquals(0, start.waitFor());
		AppDriver.fillAndClick("Cherry-Pick", "Cherry-Pick && Commit");
		// side1 lands on main3 and brings s.txt with it.
		AppDriver.waitForOutput(work, "git log -2 --format=%s; cat s.txt", "side1\nmain3\ns");

		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Rebase to HEAD");
		AppDriver.fillAndClick("Rebase to HEAD", "Rebase to HEAD", "pick");
		// pick1 and pick2 are replayed onto HEAD. Because main stays checked out, main's log now
		// starts with them above side1 and main3.
		AppDriver.waitForOutput(work, "git log -4 --format=%s; git symbolic-ref -q --short HEAD || true", "pick2\npick1\nside1\nmain3\n" + main);
	}

	@Test
	public void d_squashCommits() throws Exception {
		// a staged rename stays staged, out of the squashed commit
		final String tree = AppDriver.sh(work, "git rev-parse HEAD^{tree} && git mv a.txt moved.txt");
		AppDriver.chooseMenuItem("Local", "Squash Commits");
		// Squashing from HEAD~1 merges pick1 and pick2 into one commit, "both picks", on top of
		// side1.
		AppDriver.fillAndClick("Squash Commits", "Squash", AppDriver.sh(work, "git rev-parse --short HEAD~1"), "both picks");
		AppDriver.waitForOutput(work, "git log -2 --format=%s", "both picks\nside1");
		assertEquals(tree, AppDriver.sh(work, "git rev-parse HEAD^{tree}"));
		// The rename is undone afterwards so that a.txt is back in place for the next tests.
		assertEquals("R  a.txt -> moved.txt", AppDriver.sh(work, "git status --short && git mv moved.txt a.txt"));
	}

	@Test
	public void e_rebaseToHeadContinuedAfterAConflict() throws Exception {
		// clash3 branches from HEAD~1, which is side1, and its p.txt differs from the p.txt that
		// "both picks" adds, so the rebase stops on a conflict.
		AppDriver.sh(work, "git checkout -qb clash3 HEAD~1 && echo c > p.txt && git add p.txt && git commit -qm clash3 && git checkout -q " + main);
		final Process dismiss = AppDriver.clickMessageBox(2);
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Rebase to HEAD");
		AppDriver.fillAndClick("Rebase to HEAD", "Rebase to HEAD", "clash3");
		assertEquals(0, dismiss.waitFor());
		AppDriver.sh(work, "echo resolved > p.txt && git add p.txt");
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Continue Rebase");
		AppDriver.waitForOutput(work, "git log -2 --format=%s; git symbolic-ref -q --short HEAD || true", "clash3\nboth picks\n" + main);
	}

	@Test
	public void f_mercurialGraft() throws Exception {
		// The Git project is closed, and a second instance started with --open makes the
		// application show the Mercurial repository's window.
		final File hg = AppDriver.hgRepository("echo one > a.txt && hg commit -qAm first", "echo c > c.txt && hg commit -qAm third");
		AppDriver.chooseMenuItem("Project", "Close");
		assertEquals(0, AppDriver.startSecondInstance("--open", hg.getPath()));
		AppDriver.window(hg);

		// graftme is committed on revision 0 as a separate head, and the working copy goes back to
		// third, so the cherry-pick has to graft it.
		AppDriver.sh(hg, "hg update -q 0 && echo g > g.txt && hg commit -qAm graftme && hg update -q 'desc(third)'");
		AppDriver.chooseMenuItem("Branch", "Cherry-Pick");
		AppDriver.chooseCommit("Cherry-Pick", "Cherry-Pick", "graftme");
		// The new working revision must be graftme, with third as its parent.
		AppDriver.waitForOutput(hg, "hg log -r . --template '{desc}'; hg log -r 'parents(.)' --template ' {desc}'", "graftme third");
	}

	// a rebase of the current branch onto main that stops on a conflict; its error dialog closed
	private static void conflictingRebase() throws Exception {
		// The clicker is started before the menu choice so that it can close the error box the
		// conflict brings up.
		final Process dismiss = AppDriver.clickMessageBox(2);
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Rebase HEAD to");
		AppDriver.chooseCommit("Rebase...", "Rebase...", "main3");
		assertEquals(0, dismiss.waitFor());
		// A rebase-merge directory in .git shows that the rebase stopped on the conflict.
		AppDriver.waitForOutput(work, "ls .git | grep rebase-merge", "rebase-merge");
	}

}
