/*
 * Drives the Branch > Git-Flow menu through a whole cycle on one Git repository that starts with a
 * single commit on master: configuring, feature, release and hotfix start and finish, integrating
 * develop, a rebasing finish, a release finished against a remote, then switching off. The tests
 * share the static work tree and run in name order because each builds on the branches, tags and
 * config the earlier ones leave; for example, d_ expects tag 1.0 from c_. Each step chooses a menu
 * item and answers a dialog through dialog(), then checks the repository with git commands through
 * AppDriver.waitForOutput.
 */
package norterex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Branch menu's Git-Flow jobs through the first-commit actions and dialogs, on a Git repository that has master only (and a remote at the end). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GitFlowTest {
	/**
	 * The one repository every test works on, set once in start() and never replaced, so its state
	 * carries from test to test.
	 */
	private static File work;

	@BeforeClass
	public static void start() throws Exception {
		// Only master exists here, with a.txt in its single commit; develop is created later by
		// a_configure.
		work = AppDriver.gitRepository("git checkout -q -b master", "echo one > a.txt && git add . && git commit -qm first");
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		AppDriver.window(work);
	}

	@Test
	public void a_configure() throws Exception {
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Configure");
		dialog("OK");
		// The last command prints "develop" only if a develop branch resolves, so the expected
		// four lines prove both the config keys and the new branch.
		AppDriver.waitForOutput(work, "git config gitflow.branch.develop; git config gitflow.branch.master; git config gitflow.prefix.feature; git rev-parse --abbrev-ref develop",
				"develop\nmaster\nfeature/\ndevelop");
	}

	@Test
	public void b_featureStartWithEmptyNameAndFinish() throws Exception {
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Start Feature");
		// The check clears the first text field and succeeds only once Start reports disabled; it
		// returns null while no dialog with a Start button is shown.
		AppDriver.waitFor("Start disabled for an empty name", shells -> {
			final Shell dialog = dialogWith(shells, "Start");
			if (dialog == null) {
				return null;
			}
			AppDriver.findAll(new Shell[] {dialog}, Text.class).get(0).setText("");
			return AppDriver.find(new Shell[] {dialog}, Button.class, "Start").isEnabled() ? null : "disabled";
		});
		// "login" is no button label in that dialog, so dialog() types it into the first text
		// field, making the branch feature/login.
		dialog("Start", "login");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "feature/login");
		AppDriver.sh(work, "echo l > l.txt && git add l.txt && git commit -qm login");
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Finish Feature");
		// This value matches an option button, so it is clicked rather than typed.
		dialog("Finish", "Merge into 'develop'");
		// The feature-branch listing must print nothing, so feature/login is gone; "%p | wc -w"
		// giving 2 means the tip of develop has two parents, a merge commit rather than a
		// fast-forward.
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD; git branch --list 'feature/*'; git log -1 --format=%p | wc -w; cat l.txt", "develop\n2\nl");
	}

	@Test
	public void c_releaseStartAndFinish() throws Exception {
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Start Release");
		dialog("Start", "1.0");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "release/1.0");
		AppDriver.sh(work, "echo 1.0 > version.txt && git add version.txt && git commit -qm version");
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Finish Release");
		dialog("Finish");
		// Expected lines: HEAD back on develop, tag 1.0, no release branch, version.txt 1.0 on
		// master and in the develop working copy, and tag 1.0 an ancestor of master.
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD; git tag -l; git branch --list 'release/*'; git show master:version.txt; cat version.txt; git merge-base --is-ancestor 1.0 master && echo merged",
				"develop\n1.0\n1.0\n1.0\nmerged");
	}

	@Test
	public void d_hotfixStartAndFinish() throws Exception {
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Start Hotfix");
		dialog("Start"); // the suggested name follows tag 1.0
		// The suggested name must be hotfix/1.0.1, and master must be an ancestor of the new HEAD,
		// so the branch starts from master.
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD; git merge-base --is-ancestor master HEAD && echo based", "hotfix/1.0.1\nbased");
		AppDriver.sh(work, "echo fix >> l.txt && git commit -qam fix");
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Finish Hotfix");
		dialog("Finish");
		// The tags print in order as 1.0 then 1.0.1; master's l.txt must hold the fix, and the
		// next line checks develop got it too.
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD; git tag -l; git branch --list 'hotfix/*'; git show master:l.txt", "develop\n1.0\n1.0.1\nl\nfix");
		assertEquals("l\nfix", AppDriver.sh(work, "cat l.txt"));
	}

	@Test
	public void e_integrateDevelop() throws Exception {
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Start Feature");
		dialog("Start", "ctx");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "feature/ctx");
		// The feature gets f.txt, then develop gets its own commit d.txt, and HEAD goes back to
		// feature/ctx, so develop is ahead of the feature.
		AppDriver.sh(work, "echo f > f.txt && git add f.txt && git commit -qm feat && git checkout -q develop && echo d > d.txt && git add d.txt && git commit -qm dev1 && git checkout -q feature/ctx");
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Integrate Develop");
		dialog("Integrate");
		// HEAD must stay on the feature, hold both files and have develop as an ancestor.
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD; cat d.txt f.txt; git merge-base --is-ancestor develop HEAD && echo integrated", "feature/ctx\nd\nf\nintegrated");
	}

	@Test
	public void e_rebaseFeatureFinish() throws Exception {
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Start Feature");
		dialog("Start", "rb");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "feature/rb");
		// As in e_integrateDevelop, rb1 on feature/rb and dev2 on develop diverge, so a rebase
		// must put rb1 on top of dev2.
		AppDriver.sh(work, "echo r > r.txt && git add r.txt && git commit -qm rb1 && git checkout -q develop && echo e > e.txt && git add e.txt && git commit -qm dev2 && git checkout -q feature/rb");
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Finish Feature");
		dialog("Finish", "Rebase onto 'develop'");
		// Each of the two newest commits prints its subject and one parent, 2 words each, so 4
		// means neither is a merge; an empty branch listing means feature/rb was deleted.
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD; git branch --list 'feature/rb'; git log -2 --format='%s %p' | wc -w; git log -2 --format=%s",
				"develop\n4\nrb1\ndev2");
	}

	@Test
	public void e_z_releaseFinishPushesToTheConfiguredRemote() throws Exception {
		// A bare repository beside the work tree, named after it, serves as origin.
		final File bare = new File(work.getParentFile(), work.getName() + "-origin.git");
		// Both master and develop are pushed first, so the remote already has the branches the
		// release finish updates.
		AppDriver.sh(work, "git init -q --bare " + bare + " && git remote add origin " + bare + " && git push -q -u origin master develop");
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Configure");
		// On a repository already configured, Configure first offers Change Configuration, and
		// only the dialog after it has the OK button.
		dialog("Change Configuration");
		dialog("OK");
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Start Release");
		dialog("Start", "2.0");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "release/2.0");
		// Pushing with -u gives release/2.0 a remote twin, which the refresh below must show
		// before Finish Release is chosen.
		AppDriver.sh(work, "echo 2.0 > version.txt && git commit -qam 'version 2' && git push -q -u origin release/2.0");
		AppDriver.chooseMenuItem("View", "Refresh");
		// Looks only at the second level of each tree, the entries under their groups, for the
		// remote release branch.
		AppDriver.waitFor("origin/release/2.0 in the Branches view", shells -> {
			for (org.eclipse.swt.widgets.Tree tree : AppDriver.findAll(shells, org.eclipse.swt.widgets.Tree.class)) {
				for (org.eclipse.swt.widgets.TreeItem group : tree.getItems()) {
					for (org.eclipse.swt.widgets.TreeItem item : group.getItems()) {
						if (item.getText().equals("origin/release/2.0")) {
							return "shown";
						}
					}
				}
			}
			return null;
		});
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Finish Release");
		dialog("Finish", "Fetch latest 'develop' and 'master' commits");
		// Checked in the bare repository: the tag reached origin, and both origin's master and
		// develop carry version 2.0.
		AppDriver.waitForOutput(bare, "git tag -l 2.0; git show master:version.txt; git show develop:version.txt", "2.0\n2.0\n2.0");
	}

	@Test
	public void f_switchOff() throws Exception {
		AppDriver.chooseSubmenuItem("Branch", "Git-Flow", "Configure");
		dialog("Switch-Off Git-Flow");
		// A count of 0 means no key starting with gitflow is left in the config.
		AppDriver.waitForOutput(work, "git config --get-regexp '^gitflow' | wc -l", "0");
	}

	// the dialog (a shell with a parent) that has a button labelled button
	private static Shell dialogWith(Shell[] shells, String button) {
		for (Shell shell : shells) {
			for (Shell dialog : shell.getShells()) {
				if (dialog.isVisible() && AppDriver.find(new Shell[] {dialog}, Button.class, button) != null) {
					return dialog;
				}
			}
		}
		return null;
	}

	// in the dialog with the button: sets its text fields to the values and checks the option buttons labelled so (in their order), then clicks the button
	private static void dialog(String button, String... values) throws InterruptedException {
		AppDriver.waitFor(button + " dialog", shells -> {
			final Shell dialog = dialogWith(shells, button);
			if (dialog == null) {
				return null;
			}
			final List<Text> fields = AppDriver.findAll(new Shell[] {dialog}, Text.class);
			// Counts the text fields already used: each value that matches no button takes the
			// next field in order, so dialog("Start", "1.0") sets field 0 while dialog("Finish",
			// "Merge into 'develop'") sets none.
			int field = 0;
			for (String value : values) {
				final Button option = AppDriver.find(new Shell[] {dialog}, Button.class, value);
				if (option != null) {
					AppDriver.click(option);
				} else {
					// A value with no matching button and no field left makes get throw an index
					// exception.
					fields.get(field++).setText(value);
				}
			}
			final Button ok = AppDriver.find(new Shell[] {dialog}, Button.class, button);
			// Returns null while the button is disabled, and the values are applied again on the
			// next try.
			if (!ok.isEnabled()) {
				return null;
			}
			AppDriver.click(ok);
			return "clicked";
		});
	}
}
