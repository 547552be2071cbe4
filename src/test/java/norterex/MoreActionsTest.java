package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Rename, Open, Clean Up, tracked branches, Push Commits and Fetch More on a Git working tree; Close Branch on a Mercurial one. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MoreActionsTest {
	private static File bare;
	private static File work;
	private static File opened;

	@BeforeClass
	public static void start() throws Exception {
		bare = Files.createTempDirectory("bare").toFile();
		sh(bare, "git init -q --bare");
		final File seed = AppDriver.gitRepository("echo one > a.txt", "git add . && git commit -qm first", "git remote add origin " + bare,
				"git push -q origin HEAD:refs/heads/main HEAD:refs/heads/other");
		work = Files.createTempDirectory("work").toFile();
		sh(work, "git clone -q --single-branch -b main " + bare + " . && git config user.name Tester && git config user.email tester@example.com");
		registerViewer();
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		window(work);
		assertTrue(seed.isDirectory());
	}

	// the system's program for text files: a script that copies the file it opens
	private static void registerViewer() throws IOException, InterruptedException {
		final String home = System.getenv("HOME");
		final String config = System.getenv("XDG_CONFIG_HOME") != null ? System.getenv("XDG_CONFIG_HOME") : home + "/.config";
		final String data = System.getenv("XDG_DATA_HOME") != null ? System.getenv("XDG_DATA_HOME") : home + "/.local/share";
		opened = new File(Files.createTempDirectory("opened").toFile(), "opened.txt");
		final File script = new File(opened.getParentFile(), "open.sh");
		Files.writeString(script.toPath(), "#!/bin/sh\n[ -f \"$1\" ] && cp \"$1\" " + opened + "\n");
		assertTrue(script.setExecutable(true));
		new File(data, "applications").mkdirs();
		new File(config).mkdirs();
		Files.writeString(new File(data, "applications/norterex-viewer.desktop").toPath(),
				"[Desktop Entry]\nType=Application\nName=Viewer\nExec=" + script + " %f\nMimeType=text/plain;\n");
		Files.writeString(new File(config, "mimeapps.list").toPath(), "[Default Applications]\ntext/plain=norterex-viewer.desktop\n");
	}

	@Test
	public void a_renameAndOpen() throws Exception {
		AppDriver.chooseMenuItem("View", "Show Unchanged Files");
		AppDriver.selectFiles("a.txt");
		AppDriver.chooseMenuItem("Local", "Rename");
		fillAndClick("Rename", "Rename", "docs/b.txt");
		waitForOutput(work, "git status --porcelain", "R  a.txt -> docs/b.txt");

		sh(work, "echo draft > notes.txt");
		AppDriver.chooseMenuItem("View", "Refresh");
		AppDriver.selectFiles("notes.txt");
		AppDriver.chooseMenuItem("Local", "Rename");
		fillAndClick("Rename", "Rename", "draft.txt");
		waitForOutput(work, "git status --porcelain -- '*.txt'", "R  a.txt -> docs/b.txt\n?? draft.txt");

		AppDriver.selectFiles("draft.txt");
		AppDriver.chooseMenuItem("Query", "Open");
		waitForOutput(work, "cat " + opened, "draft");
		sh(work, "rm draft.txt && git commit -qm moved");
	}

	@Test
	public void b_cleanUp() throws Exception {
		sh(work, "echo loose | git hash-object -w --stdin");
		assertTrue(!sh(work, "git count-objects | cut -d' ' -f1").equals("0"));
		AppDriver.chooseMenuItem("Local", "Clean Up");
		waitForOutput(work, "git count-objects | cut -d' ' -f1", "0");
		assertEquals("gone", sh(work, "git cat-file -e $(echo loose | git hash-object --stdin) 2>/dev/null && echo kept || echo gone"));
	}

	@Test
	public void c_fetchMoreAndTracking() throws Exception {
		AppDriver.chooseMenuItem("Remote", "Fetch More");
		fillAndClick("Fetch More", "Fetch", "origin", "other");
		waitForOutput(work, "git branch -r --format='%(refname:short)' | sort | tr '\\n' ' '", "origin/main origin/other");

		sh(work, "git branch topic");
		AppDriver.chooseMenuItem("Branch", "Set Tracked Branch");
		fillAndClick("Set Tracked Branch", "Set Tracked Branch", "topic", "origin/other");
		waitForOutput(work, "git rev-parse --abbrev-ref topic@{u}", "origin/other");

		AppDriver.chooseMenuItem("Branch", "Reset Tracked Branch");
		fillAndClick("Reset Tracked Branch", "Reset Tracked Branch", "topic");
		waitForOutput(work, "git config branch.topic.merge", "");
	}

	@Test
	public void d_pushCommits() throws Exception {
		sh(work, "echo two > c.txt && git add c.txt && git commit -qm second && echo three > d.txt && git add d.txt && git commit -qm third");
		final String second = sh(work, "git rev-parse --short HEAD~1");
		AppDriver.chooseMenuItem("Remote", "Push Commits");
		fillAndClick("Push Commits", "Push", second + " second");
		waitForOutput(bare, "git log -1 --format=%s main", "second");
		assertEquals("third", sh(work, "git log -1 --format=%s"));
	}

	@Test
	public void e_mercurialPushCommitsRenameAndCloseBranch() throws Exception {
		final File remote = Files.createTempDirectory("hgremote").toFile();
		sh(remote, "hg init");
		final File hg = AppDriver.hgRepository("echo one > a.txt", "hg commit -qAm first", "printf '[paths]\\ndefault = " + remote + "\\n' >> .hg/hgrc", "hg push -q",
				"echo two > b.txt && hg commit -qAm second && echo three > c.txt && hg commit -qAm third");
		AppDriver.chooseMenuItem("Project", "Close");
		assertEquals(0, AppDriver.startSecondInstance("--open", hg.getPath()));
		window(hg);
		final String second = sh(hg, "hg log -r 1 --template '{node|short}'");
		AppDriver.chooseMenuItem("Remote", "Push Commits");
		fillAndClick("Push Commits", "Push", second + " second");
		waitForOutput(remote, "hg log -r tip --template '{desc}'", "second");

		sh(hg, "echo more >> a.txt");
		AppDriver.chooseMenuItem("View", "Refresh");
		AppDriver.selectFiles("a.txt");
		AppDriver.chooseMenuItem("Local", "Rename");
		fillAndClick("Rename", "Rename", "d.txt");
		waitForOutput(hg, "hg status | tr '\\n' ' '", "A d.txt R a.txt");

		sh(hg, "hg commit -qm renamed && hg branch -q feature && echo four > e.txt && hg commit -qAm fourth");
		AppDriver.chooseMenuItem("Branch", "Close Branch");
		fillAndClick("Close Branch", "Close Branch", "done with feature");
		waitForOutput(hg, "hg log -r 'closed()' --template '{desc} {branch}'", "done with feature feature");
		assertEquals("default", sh(hg, "hg heads --template '{branch}\\n'"));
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
