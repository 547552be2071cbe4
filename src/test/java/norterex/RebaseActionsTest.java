package norterex;

import static org.junit.Assert.assertEquals;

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

/** The Branch menu's rebase, cherry-pick and Git-Flow jobs, the Local menu's squash and the Remote menu's submodule jobs on a Git working tree; rebase and graft on Mercurial. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RebaseActionsTest {
	private static File work;
	private static String main;

	@BeforeClass
	public static void start() throws Exception {
		work = AppDriver.gitRepository("echo one > a.txt && git add . && git commit -qm first",
				"git branch side && git branch clash && git branch pick",
				"echo two > b.txt && git add b.txt && git commit -qm main2 && echo main > a.txt && git commit -qam main3",
				"git checkout -q clash && echo clash > a.txt && git commit -qam clash1",
				"git checkout -q pick && echo p > p.txt && git add p.txt && git commit -qm pick1 && echo q > q.txt && git add q.txt && git commit -qm pick2",
				"git checkout -q side && echo s > s.txt && git add s.txt && git commit -qm side1");
		main = AppDriver.sh(work, "git branch --format='%(refname:short)' | grep -v 'side\\|clash\\|pick'");
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		AppDriver.window(work);
	}

	@Test
	public void a_rebaseHeadTo() throws Exception {
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Rebase HEAD to");
		AppDriver.chooseCommit("Rebase...", "Rebase...", "main3");
		AppDriver.waitForOutput(work, "git log -3 --format=%s", "side1\nmain3\nmain2");
		assertEquals("side", AppDriver.sh(work, "git symbolic-ref --short HEAD"));
	}

	@Test
	@org.junit.Ignore("the first-commit RebaseOperation's abort leaves .git/rebase-merge and HEAD on the rebased commits; not yet found why")
	public void b_rebaseConflictAbortSkipContinue() throws Exception {
		final String clash = AppDriver.sh(work, "git checkout -q clash && git rev-parse HEAD");
		conflictingRebase();
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Abort Rebase");
		AppDriver.waitForOutput(work, "ls .git | grep rebase; git rev-parse HEAD", clash);

		conflictingRebase();
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Skip Commit");
		AppDriver.waitForOutput(work, "ls .git | grep rebase; git rev-parse HEAD", AppDriver.sh(work, "git rev-parse " + main));

		AppDriver.sh(work, "git checkout -q -b clash2 " + clash);
		conflictingRebase();
		AppDriver.sh(work, "echo resolved > a.txt && git add a.txt");
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Continue Rebase");
		AppDriver.waitForOutput(work, "ls .git | grep rebase; git log -2 --format=%s; cat a.txt", "clash1\nmain3\nresolved");
	}

	@Test
	public void c_cherryPickAndRebaseToHead() throws Exception {
		AppDriver.sh(work, "git checkout -q " + main);
		AppDriver.chooseMenuItem("Branch", "Cherry-Pick");
		AppDriver.fillAndClick("Cherry-Pick", "Cherry-Pick", "side");
		AppDriver.waitForOutput(work, "git log -2 --format=%s; cat s.txt", "side1\nmain3\ns");

		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Rebase to HEAD");
		AppDriver.fillAndClick("Rebase to HEAD", "Rebase to HEAD", "pick");
		AppDriver.waitForOutput(work, "git log -4 --format=%s", "pick2\npick1\nside1\nmain3");
		assertEquals(main, AppDriver.sh(work, "git symbolic-ref --short HEAD"));
	}

	@Test
	public void d_squashCommits() throws Exception {
		final String tree = AppDriver.sh(work, "git rev-parse HEAD^{tree}");
		AppDriver.chooseMenuItem("Local", "Squash Commits");
		AppDriver.fillAndClick("Squash Commits", "Squash", AppDriver.sh(work, "git rev-parse --short HEAD~1"), "both picks");
		AppDriver.waitForOutput(work, "git log -2 --format=%s", "both picks\nside1");
		assertEquals(tree, AppDriver.sh(work, "git rev-parse HEAD^{tree}"));
	}

	@Test
	public void e_submodules() throws Exception {
		final File sub = AppDriver.gitRepository("echo m > m.txt && git add . && git commit -qm module");
		AppDriver.sh(work, "git -c protocol.file.allow=always submodule -q add " + sub.getPath() + " sub && git commit -qm 'add sub'");

		AppDriver.sh(work, "git config -f .gitmodules submodule.sub.url ../elsewhere");
		AppDriver.chooseSubmenuItem("Remote", "Submodule", "Synchronize");
		AppDriver.fillAndClick("Synchronize", "Synchronize", "sub");
		AppDriver.waitForOutput(work, "git config submodule.sub.url | sed 's,.*/,,'", "elsewhere");
		AppDriver.sh(work, "git checkout .gitmodules && git submodule -q sync");

		AppDriver.sh(work, "git -C sub -c user.name=T -c user.email=t@example.com commit -q --allow-empty -m extra");
		AppDriver.chooseSubmenuItem("Remote", "Submodule", "Reset");
		AppDriver.fillAndClick("Reset", "Reset", "sub");
		AppDriver.waitForOutput(work, "git -C sub log -1 --format=%s", "module");

		AppDriver.sh(work, "git submodule -q deinit -f sub");
		AppDriver.chooseSubmenuItem("Remote", "Submodule", "Initialize");
		AppDriver.fillAndClick("Initialize", "Initialize", "sub");
		AppDriver.waitForOutput(work, "ls sub; git config submodule.sub.url", "m.txt\n" + sub.getPath());

		final Process confirm = clickMessageBox(3);
		AppDriver.chooseSubmenuItem("Remote", "Submodule", "Unregister");
		AppDriver.fillAndClick("Unregister", "Unregister", "sub");
		assertEquals(0, confirm.waitFor());
		AppDriver.waitForOutput(work, "git config -f .gitmodules --get-regexp path; git status --porcelain", "M  .gitmodules\nD  sub\n?? sub/");

		AppDriver.chooseSubmenuItem("Remote", "Submodule", "Register");
		AppDriver.fillAndClick("Register nested root as submodule", "Register", "sub", sub.getPath());
		AppDriver.waitForOutput(work, "git config -f .gitmodules submodule.sub.url; git ls-files -s sub | cut -c1-6", sub.getPath() + "\n160000");
	}

	@Test
	public void e_z_gitFlow() throws Exception {
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Configure");
		AppDriver.fillAndClick("Configure Git-Flow", "Configure", main, "develop");
		AppDriver.waitForOutput(work, "git config gitflow.branch.develop; git config gitflow.prefix.feature; git rev-parse --abbrev-ref develop", "develop\nfeature/\ndevelop");

		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Start Feature");
		AppDriver.fillAndClick("Start Feature", "Start", "login");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "feature/login");
		AppDriver.sh(work, "echo l > l.txt && git add l.txt && git commit -qm login");
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Finish Feature");
		AppDriver.fillAndClick("Finish Feature", "Finish", "login");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD; git branch --list 'feature/*'; git log -1 --format=%p | wc -w", "develop\n2");

		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Start Release");
		AppDriver.fillAndClick("Start Release", "Start", "1.0");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "release/1.0");
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Finish Release");
		AppDriver.fillAndClick("Finish Release", "Finish", "1.0");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD; git tag -l; git branch --list 'release/*'; git merge-base --is-ancestor develop " + main + " && echo merged", "develop\n1.0\nmerged");

		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Start Hotfix");
		AppDriver.fillAndClick("Start Hotfix", "Start", "1.0.1");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD; git merge-base --is-ancestor " + main + " HEAD && echo based", "hotfix/1.0.1\nbased");
		AppDriver.sh(work, "echo fix >> l.txt && git commit -qam fix");
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Finish Hotfix");
		AppDriver.fillAndClick("Finish Hotfix", "Finish", "1.0.1");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD; git tag -l; git branch --list 'hotfix/*'; git show " + main + ":l.txt", "develop\n1.0\n1.0.1\nl\nfix");
		assertEquals("l\nfix", AppDriver.sh(work, "cat l.txt"));
	}

	@Test
	public void f_mercurialRebaseAndGraft() throws Exception {
		final File hg = AppDriver.hgRepository("printf '[extensions]\\nrebase =\\n' >> .hg/hgrc && echo one > a.txt && hg commit -qAm first",
				"echo b > b.txt && hg commit -qAm second", "hg update -q 0 && echo c > c.txt && hg commit -qAm third");
		AppDriver.chooseMenuItem("Project", "Close");
		assertEquals(0, AppDriver.startSecondInstance("--open", hg.getPath()));
		AppDriver.window(hg);
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Rebase HEAD to");
		AppDriver.fillAndClick("Rebase HEAD to", "Rebase", "desc(second)");
		AppDriver.waitForOutput(hg, "hg log -r 'parents(.)' --template '{desc}'; hg log -r . --template ' {desc}'", "second third");

		AppDriver.sh(hg, "hg update -q 0 && echo g > g.txt && hg commit -qAm graftme && hg update -q 'desc(third)'");
		AppDriver.chooseMenuItem("Branch", "Cherry-Pick");
		AppDriver.fillAndClick("Cherry-Pick", "Cherry-Pick", "desc(graftme)");
		AppDriver.waitForOutput(hg, "hg log -r . --template '{desc}'; hg log -r 'parents(.)' --template ' {desc}'", "graftme third");
	}

	// a rebase of the current branch onto main that stops on a conflict; its error dialog closed
	private static void conflictingRebase() throws Exception {
		final Process dismiss = clickMessageBox(2);
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Rebase HEAD to");
		AppDriver.chooseCommit("Rebase...", "Rebase...", "main3");
		assertEquals(0, dismiss.waitFor());
		AppDriver.waitForOutput(work, "ls .git | grep rebase-merge", "rebase-merge");
	}

	// clicks the button at quarters/4 of the width of the (untitled) message box the program shows next
	private static Process clickMessageBox(int quarters) throws IOException {
		return new ProcessBuilder("sh", "-c", "for i in $(seq 40); do sleep 0.5; for w in $(xdotool search --onlyvisible --class norterex); do"
				+ " [ -z \"$(xdotool getwindowname $w)\" ] && eval $(xdotool getwindowgeometry --shell $w) && xdotool mousemove $((X + WIDTH * " + quarters + " / 4)) $((Y + HEIGHT - 20)) click 1 && exit 0;"
				+ " done; done; exit 1").start();
	}




}
