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
		main = sh(work, "git branch --format='%(refname:short)' | grep -v 'side\\|clash\\|pick'");
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		window(work);
	}

	@Test
	public void a_rebaseHeadTo() throws Exception {
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Rebase HEAD to");
		fillAndClick("Rebase HEAD to", "Rebase", main);
		waitForOutput(work, "git log -3 --format=%s", "side1\nmain3\nmain2");
		assertEquals("side", sh(work, "git symbolic-ref --short HEAD"));
	}

	@Test
	public void b_rebaseConflictAbortSkipContinue() throws Exception {
		final String clash = sh(work, "git checkout -q clash && git rev-parse HEAD");
		conflictingRebase();
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Abort Rebase");
		waitForOutput(work, "ls .git | grep rebase; git rev-parse HEAD", clash);

		conflictingRebase();
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Skip Commit");
		waitForOutput(work, "ls .git | grep rebase; git rev-parse HEAD", sh(work, "git rev-parse " + main));

		sh(work, "git checkout -q -b clash2 " + clash);
		conflictingRebase();
		sh(work, "echo resolved > a.txt && git add a.txt");
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Continue Rebase");
		waitForOutput(work, "ls .git | grep rebase; git log -2 --format=%s; cat a.txt", "clash1\nmain3\nresolved");
	}

	@Test
	public void c_cherryPickAndRebaseToHead() throws Exception {
		sh(work, "git checkout -q " + main);
		AppDriver.chooseMenuItem("Branch", "Cherry-Pick");
		fillAndClick("Cherry-Pick", "Cherry-Pick", "side");
		waitForOutput(work, "git log -2 --format=%s; cat s.txt", "side1\nmain3\ns");

		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Rebase to HEAD");
		fillAndClick("Rebase to HEAD", "Rebase to HEAD", "pick");
		waitForOutput(work, "git log -4 --format=%s", "pick2\npick1\nside1\nmain3");
		assertEquals(main, sh(work, "git symbolic-ref --short HEAD"));
	}

	@Test
	public void d_squashCommits() throws Exception {
		final String tree = sh(work, "git rev-parse HEAD^{tree}");
		AppDriver.chooseMenuItem("Local", "Squash Commits");
		fillAndClick("Squash Commits", "Squash", sh(work, "git rev-parse --short HEAD~1"), "both picks");
		waitForOutput(work, "git log -2 --format=%s", "both picks\nside1");
		assertEquals(tree, sh(work, "git rev-parse HEAD^{tree}"));
	}

	@Test
	public void e_submodules() throws Exception {
		final File sub = AppDriver.gitRepository("echo m > m.txt && git add . && git commit -qm module");
		sh(work, "git -c protocol.file.allow=always submodule -q add " + sub.getPath() + " sub && git commit -qm 'add sub'");

		sh(work, "git config -f .gitmodules submodule.sub.url ../elsewhere");
		AppDriver.chooseSubmenuItem("Remote", "Submodule", "Synchronize");
		fillAndClick("Synchronize", "Synchronize", "sub");
		waitForOutput(work, "git config submodule.sub.url | sed 's,.*/,,'", "elsewhere");
		sh(work, "git checkout .gitmodules && git submodule -q sync");

		sh(work, "git -C sub -c user.name=T -c user.email=t@example.com commit -q --allow-empty -m extra");
		AppDriver.chooseSubmenuItem("Remote", "Submodule", "Reset");
		fillAndClick("Reset", "Reset", "sub");
		waitForOutput(work, "git -C sub log -1 --format=%s", "module");

		sh(work, "git submodule -q deinit -f sub");
		AppDriver.chooseSubmenuItem("Remote", "Submodule", "Initialize");
		fillAndClick("Initialize", "Initialize", "sub");
		waitForOutput(work, "ls sub; git config submodule.sub.url", "m.txt\n" + sub.getPath());

		final Process confirm = clickMessageBox(3);
		AppDriver.chooseSubmenuItem("Remote", "Submodule", "Unregister");
		fillAndClick("Unregister", "Unregister", "sub");
		assertEquals(0, confirm.waitFor());
		waitForOutput(work, "git config -f .gitmodules --get-regexp path; git status --porcelain", "M  .gitmodules\nD  sub\n?? sub/");

		AppDriver.chooseSubmenuItem("Remote", "Submodule", "Register");
		fillAndClick("Register nested root as submodule", "Register", "sub", sub.getPath());
		waitForOutput(work, "git config -f .gitmodules submodule.sub.url; git ls-files -s sub | cut -c1-6", sub.getPath() + "\n160000");
	}

	@Test
	public void e_z_gitFlow() throws Exception {
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Configure");
		fillAndClick("Configure Git-Flow", "Configure", main, "develop");
		waitForOutput(work, "git config gitflow.branch.develop; git config gitflow.prefix.feature; git rev-parse --abbrev-ref develop", "develop\nfeature/\ndevelop");

		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Start Feature");
		fillAndClick("Start Feature", "Start", "login");
		waitForOutput(work, "git symbolic-ref --short HEAD", "feature/login");
		sh(work, "echo l > l.txt && git add l.txt && git commit -qm login");
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Finish Feature");
		fillAndClick("Finish Feature", "Finish", "login");
		waitForOutput(work, "git symbolic-ref --short HEAD; git branch --list 'feature/*'; git log -1 --format=%p | wc -w", "develop\n2");

		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Start Release");
		fillAndClick("Start Release", "Start", "1.0");
		waitForOutput(work, "git symbolic-ref --short HEAD", "release/1.0");
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Finish Release");
		fillAndClick("Finish Release", "Finish", "1.0");
		waitForOutput(work, "git symbolic-ref --short HEAD; git tag -l; git branch --list 'release/*'; git merge-base --is-ancestor develop " + main + " && echo merged", "develop\n1.0\nmerged");

		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Start Hotfix");
		fillAndClick("Start Hotfix", "Start", "1.0.1");
		waitForOutput(work, "git symbolic-ref --short HEAD; git merge-base --is-ancestor " + main + " HEAD && echo based", "hotfix/1.0.1\nbased");
		sh(work, "echo fix >> l.txt && git commit -qam fix");
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Finish Hotfix");
		fillAndClick("Finish Hotfix", "Finish", "1.0.1");
		waitForOutput(work, "git symbolic-ref --short HEAD; git tag -l; git branch --list 'hotfix/*'; git show " + main + ":l.txt", "develop\n1.0\n1.0.1\nl\nfix");
		assertEquals("l\nfix", sh(work, "cat l.txt"));
	}

	@Test
	public void f_mercurialRebaseAndGraft() throws Exception {
		final File hg = AppDriver.hgRepository("printf '[extensions]\\nrebase =\\n' >> .hg/hgrc && echo one > a.txt && hg commit -qAm first",
				"echo b > b.txt && hg commit -qAm second", "hg update -q 0 && echo c > c.txt && hg commit -qAm third");
		AppDriver.chooseMenuItem("Project", "Close");
		assertEquals(0, AppDriver.startSecondInstance("--open", hg.getPath()));
		window(hg);
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Rebase HEAD to");
		fillAndClick("Rebase HEAD to", "Rebase", "desc(second)");
		waitForOutput(hg, "hg log -r 'parents(.)' --template '{desc}'; hg log -r . --template ' {desc}'", "second third");

		sh(hg, "hg update -q 0 && echo g > g.txt && hg commit -qAm graftme && hg update -q 'desc(third)'");
		AppDriver.chooseMenuItem("Branch", "Cherry-Pick");
		fillAndClick("Cherry-Pick", "Cherry-Pick", "desc(graftme)");
		waitForOutput(hg, "hg log -r . --template '{desc}'; hg log -r 'parents(.)' --template ' {desc}'", "graftme third");
	}

	// a rebase of the current branch onto main that stops on a conflict; its error dialog closed
	private static void conflictingRebase() throws Exception {
		final Process dismiss = clickMessageBox(2);
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Rebase HEAD to");
		fillAndClick("Rebase HEAD to", "Rebase", main);
		assertEquals(0, dismiss.waitFor());
		waitForOutput(work, "ls .git | grep rebase-merge", "rebase-merge");
	}

	// clicks the button at quarters/4 of the width of the (untitled) message box the program shows next
	private static Process clickMessageBox(int quarters) throws IOException {
		return new ProcessBuilder("sh", "-c", "for i in $(seq 40); do sleep 0.5; for w in $(xdotool search --onlyvisible --class norterex); do"
				+ " [ -z \"$(xdotool getwindowname $w)\" ] && eval $(xdotool getwindowgeometry --shell $w) && xdotool mousemove $((X + WIDTH * " + quarters + " / 4)) $((Y + HEIGHT - 20)) click 1 && exit 0;"
				+ " done; done; exit 1").start();
	}

	private static void window(File repository) throws InterruptedException {
		AppDriver.waitFor("window of " + repository, shells -> {
			for (Shell shell : shells) {
				if (shell.isVisible() && shell.getText().contains(repository.getName())) {
					shell.forceActive();
					return shell;
				}
			}
			return null;
		});
	}

	// sets the drop-down fields of the dialog titled title to the values (in their order), then clicks the button
	private static void fillAndClick(String title, String button, String... values) throws InterruptedException {
		AppDriver.waitFor(title + " dialog", shells -> {
			for (Shell shell : shells) {
				if (!shell.isDisposed() && shell.isVisible() && shell.getText().equals(title)) {
					final Shell[] dialog = {shell};
					final List<Combo> fields = AppDriver.findAll(dialog, Combo.class);
					for (int i = 0; i < values.length; i++) {
						fields.get(i).setText(values[i]);
					}
					AppDriver.click(AppDriver.find(dialog, Button.class, button));
					return "clicked";
				}
			}
			return null;
		});
	}

	private static void waitForOutput(File dir, String command, String expected) throws Exception {
		String output = null;
		for (int i = 0; i < 150 && !expected.equals(output); i++) {
			Thread.sleep(200);
			output = sh(dir, "(" + command + ") 2>&1 || true");
		}
		assertEquals(command, expected, output);
	}

	private static String sh(File dir, String command) throws IOException, InterruptedException {
		final Process process = new ProcessBuilder("sh", "-c", command).directory(dir).redirectErrorStream(true).start();
		final String output = new String(process.getInputStream().readAllBytes()).trim();
		assertEquals(command + ": " + output, 0, process.waitFor());
		return output;
	}
}
