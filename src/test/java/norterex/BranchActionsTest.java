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
		main = sh(work, "git symbolic-ref --short HEAD");
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		window(work);
	}

	@Test
	public void a_addBranchCheckOutAndTag() throws Exception {
		AppDriver.chooseMenuItem("Branch", "Add Branch");
		fillAndClick("Add Branch", "Add Branch", "feature");
		waitForOutput(work, "git branch --list --format='%(refname:short)' feature", "feature");
		assertEquals(main, sh(work, "git symbolic-ref --short HEAD"));

		AppDriver.chooseMenuItem("Branch", "Add Branch");
		fillAndClick("Add Branch", "Add Branch & Switch", "topic");
		waitForOutput(work, "git symbolic-ref --short HEAD", "topic");

		AppDriver.chooseMenuItem("Branch", "Check Out/Update");
		fillAndClick("Check Out", "Check Out", "feature");
		waitForOutput(work, "git symbolic-ref --short HEAD", "feature");

		AppDriver.chooseMenuItem("Branch", "Add Tag");
		fillAndClick("Tag", "Tag", "v1", "release one");
		waitForOutput(work, "git cat-file -p v1 | tail -1", "release one");
	}

	@Test
	public void b_merge() throws Exception {
		sh(work, "git checkout -q topic && echo two > b.txt && git add b.txt && git commit -qm second && git checkout -q feature");
		AppDriver.chooseMenuItem("Branch", "Merge");
		fillAndClick("Merge", "Merge", "topic");
		waitForOutput(work, "git log -1 --format=%s", "second");
	}

	@Test
	public void c_stashSaveApplyAndDrop() throws Exception {
		sh(work, "echo changed >> a.txt");
		AppDriver.chooseMenuItem("Local", "Save Stash");
		fillAndClick("Save Stash", "Save Stash", "work in progress");
		waitForOutput(work, "git stash list | wc -l", "1");
		assertEquals("", sh(work, "git status --porcelain"));

		AppDriver.chooseMenuItem("Local", "Apply Stash");
		fillAndClick("Apply Stash", "Apply Stash");
		waitForOutput(work, "git status --porcelain", "M a.txt");
		assertEquals("1", sh(work, "git stash list | wc -l"));
		final List<String> rows = AppDriver.fileRows("a.txt");
		assertTrue(rows.toString(), rows.contains("a.txt Modified"));

		AppDriver.chooseMenuItem("Local", "Drop Stash");
		fillAndClick("Drop Stash", "Drop Stash");
		waitForOutput(work, "git stash list | wc -l", "0");
		sh(work, "git checkout -q -- a.txt");
	}

	@Test
	public void d_renameDeleteRevertAndReset() throws Exception {
		AppDriver.chooseMenuItem("Branch", "Rename");
		fillAndClick("Rename", "Rename", "topic", "topic2");
		waitForOutput(work, "git branch --list --format='%(refname:short)' 'topic*'", "topic2");

		AppDriver.chooseMenuItem("Branch", "Delete");
		fillAndClick("Delete", "Delete", "topic2");
		waitForOutput(work, "git branch --list --format='%(refname:short)' 'topic*'", "");
		AppDriver.chooseMenuItem("Branch", "Delete");
		fillAndClick("Delete", "Delete", "v1");
		waitForOutput(work, "git tag -l", "");

		AppDriver.chooseMenuItem("Branch", "Revert");
		fillAndClick("Revert", "Revert", "HEAD");
		waitForOutput(work, "git log -1 --format=%s", "Revert \"second\"");
		assertEquals("", sh(work, "ls b.txt 2>/dev/null || true"));

		AppDriver.chooseMenuItem("Local", "Reset");
		fillAndClick("Reset", "Reset", "HEAD~1", "Hard (reset Index and Working Tree)");
		waitForOutput(work, "git log -1 --format=%s", "second");
		assertEquals("", sh(work, "git status --porcelain"));
	}

	@Test
	public void e_mercurialBranchTagUpdateAndMerge() throws Exception {
		final File hg = AppDriver.hgRepository("echo one > a.txt", "hg commit -qAm first");
		AppDriver.chooseMenuItem("Project", "Close");
		assertEquals(0, AppDriver.startSecondInstance("--open", hg.getPath()));
		window(hg);
		AppDriver.chooseMenuItem("Branch", "Add Branch");
		fillAndClick("Add Branch", "Add Branch", "hgfeature");
		waitForOutput(hg, "hg branch", "hgfeature");

		AppDriver.chooseMenuItem("Branch", "Add Tag");
		fillAndClick("Tag", "Tag", "t1");
		waitForOutput(hg, "hg tags -q | grep t1", "t1");

		AppDriver.chooseMenuItem("Branch", "Check Out/Update");
		fillAndClick("Check Out", "Check Out", "default");
		waitForOutput(hg, "hg identify -b", "default");

		AppDriver.chooseMenuItem("Branch", "Merge");
		fillAndClick("Merge", "Merge", "hgfeature");
		waitForOutput(hg, "hg log -r 'p2()' --template '{branch}'", "hgfeature");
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
			output = sh(dir, command + " || true");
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
