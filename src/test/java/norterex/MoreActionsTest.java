/*
 * Exercises Rename, Open, Clean Up, Fetch More and Push Commits against a Git clone, then Push
 * Commits and Rename against a Mercurial working copy. The setup builds a bare repository, pushes
 * main from a seed repository, clones it into the opened working tree, and only then pushes other,
 * so that branch is missing from the clone. The tests share the clone and the bare repository and
 * run in name order, so each one starts from the state the one before it leaves. Every action goes
 * through the app's menus, and the result is checked with git or hg commands.
 */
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Rename, Open, Clean Up, Push Commits and Fetch More on a Git working tree; Push Commits and Rename on a Mercurial one (tracked branches and Close Branch: BranchActionsTest). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MoreActionsTest {
	/**
	 * The bare remote of the clone; only main and other are pushed to it, and d_pushCommits reads
	 * its main afterwards.
	 */
	private static File bare;
	/**
	 * The clone the app opens; its user name and email are set so the tests can commit in it.
	 */
	private static File work;
	/**
	 * The file that the viewer script copies each opened file to, so a_renameAndOpen can read what
	 * Open handed over.
	 */
	private static File opened;

	@BeforeClass
	public static void start() throws Exception {
		// main must exist on the bare repository before the clone, because the clone checks it out
		// by name.
		bare = Files.createTempDirectory("bare").toFile();
		AppDriver.sh(bare, "git init -q --bare");
		final File seed = AppDriver.gitRepository("echo one > a.txt", "git add . && git commit -qm first", "git remote add origin " + bare,
				"git push -q origin HEAD:refs/heads/main");
		work = Files.createTempDirectory("work").toFile();
		AppDriver.sh(work, "git clone -q -b main " + bare + " . && git config user.name Tester && git config user.email tester@example.com");
		// Pushed after the clone, so the clone has no origin/other and Fetch More has exactly this
		// branch to offer.
		AppDriver.sh(seed, "git push -q origin HEAD:refs/heads/other");
		registerViewer();
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		AppDriver.window(work);
		assertTrue(seed.isDirectory());
	}

	// the system's program for text files: a script that copies the file it opens
	private static void registerViewer() throws IOException, InterruptedException {
		final String home = System.getenv("HOME");
		final String config = System.getenv("XDG_CONFIG_HOME") != null ? System.getenv("XDG_CONFIG_HOME") : home + "/.config";
		final String data = System.getenv("XDG_DATA_HOME") != null ? System.getenv("XDG_DATA_HOME") : home + "/.local/share";
		opened = new File(Files.createTempDirectory("opened").toFile(), "opened.txt");
		final File script = new File(opened.getParentFile(), "open.sh");
		// The script copies its argument only when it names an existing regular file, so
		// opened.txt appears only after a real open.
		Files.writeString(script.toPath(), "#!/bin/sh\n[ -f \"$1\" ] && cp \"$1\" " + opened + "\n");
		assertTrue(script.setExecutable(true));
		new File(data, "applications").mkdirs();
		new File(config).mkdirs();
		// The %f field passes a single local file path to the script, and the entry claims
		// text/plain.
		Files.writeString(new File(data, "applications/norterex-viewer.desktop").toPath(),
				"[Desktop Entry]\nType=Application\nName=Viewer\nExec=" + script + " %f\nMimeType=text/plain;\n");
		// Makes the entry the default application for text/plain, so opening a .txt file runs the
		// script.
		Files.writeString(new File(config, "mimeapps.list").toPath(), "[Default Applications]\ntext/plain=norterex-viewer.desktop\n");
	}

	@Test
	public void a_renameAndOpen() throws Exception {
		// a.txt is unchanged, so it is listed and can be selected only once unchanged files are
		// shown.
		AppDriver.chooseMenuItem("View", "Show Unchanged Files");
		AppDriver.selectFiles("a.txt");
		AppDriver.chooseMenuItem("Local", "Rename");
		AppDriver.fillAndClick("Rename", "Rename", "docs/b.txt");
		// Moving a tracked file into a directory that did not exist yet shows as a staged rename
		// (R in the index column).
		AppDriver.waitForOutput(work, "git status --porcelain", "R  a.txt -> docs/b.txt");

		// notes.txt is untracked, so its rename is a plain move and shows only as the untracked
		// draft.txt.
		AppDriver.sh(work, "echo draft > notes.txt");
		AppDriver.chooseMenuItem("View", "Refresh");
		AppDriver.selectFiles("notes.txt");
		AppDriver.chooseMenuItem("Local", "Rename");
		AppDriver.fillAndClick("Rename", "Rename", "draft.txt");
		// The pathspec limits the status to .txt paths, so exactly these two lines are expected.
		AppDriver.waitForOutput(work, "git status --porcelain -- '*.txt'", "R  a.txt -> docs/b.txt\n?? draft.txt");

		AppDriver.selectFiles("draft.txt");
		AppDriver.chooseMenuItem("Query", "Open");
		// The viewer script copied draft.txt to the opened file, so it holds that file's content.
		AppDriver.waitForOutput(work, "cat " + opened, "draft");
		// Deleting draft.txt and committing the staged rename leaves a clean tree with one
		// unpushed commit, moved, for the later tests.
		AppDriver.sh(work, "rm draft.txt && git commit -qm moved");
	}

	@Test
	public void b_cleanUp() throws Exception {
		// Writes a loose object that no commit refers to; the first field of count-objects is the
		// number of loose objects.
		AppDriver.sh(work, "echo loose | git hash-object -w --stdin");
		assertTrue(!AppDriver.sh(work, "git count-objects | cut -d' ' -f1").equals("0"));
		AppDriver.chooseMenuItem("Local", "Clean Up");
		AppDriver.waitForOutput(work, "git count-objects | cut -d' ' -f1", "0");
		// git cat-file -e fails for a missing object, so gone shows that Clean Up pruned the
		// object rather than just packing it.
		assertEquals("gone", AppDriver.sh(work, "git cat-file -e $(echo loose | git hash-object --stdin) 2>/dev/null && echo kept || echo gone"));
	}

	@Test
	public void c_fetchMore() throws Exception {
		AppDriver.chooseMenuItem("Remote", "Fetch More");
		AppDriver.waitFor("Fetch More dialog", shells -> {
			for (org.eclipse.swt.widgets.Table table : AppDriver.findAll(shells, org.eclipse.swt.widgets.Table.class)) {
				// The dialog table is recognised by its only row being other, the one branch that
				// the clone lacks.
				if (table.getItemCount() == 1 && table.getItem(0).getText().equals("other")) {
					table.setSelection(0);
					// Table.setSelection sends no Selection event, so the event is sent by hand
					// for the dialog to see the choice.
					table.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
					AppDriver.click(AppDriver.find(new org.eclipse.swt.widgets.Shell[] {table.getShell()}, org.eclipse.swt.widgets.Button.class, "Fetch"));
					return "fetched";
				}
			}
			return null;
		});
		AppDriver.waitForOutput(work, "git branch -r --format='%(refname:short)' | sort | tr '\\n' ' '", "origin/main origin/other");
	}

	@Test
	public void d_pushCommits() throws Exception {
		// With moved from a_renameAndOpen, three commits are unpushed, newest first: third,
		// second, moved.
		AppDriver.sh(work, "echo two > c.txt && git add c.txt && git commit -qm second && echo three > d.txt && git add d.txt && git commit -qm third");
		AppDriver.chooseMenuItem("View", "Refresh");
		AppDriver.waitFor("second in the Outgoing view", shells -> {
			for (Table table : AppDriver.findAll(shells, Table.class)) {
				// The Outgoing view is the three-column table whose first column is Commit; column
				// 1 holds the message.
				for (TableItem item : table.getColumnCount() == 3 && table.getColumn(0).getText().equals("Commit") ? table.getItems() : new TableItem[0]) {
					if (item.getText(1).equals("second")) {
						table.setSelection(item);
						return item;
					}
				}
			}
			return null;
		});
		// Started before Push Commits so it can answer the confirmation that follows; its exit
		// code must be 0.
		final Process confirm = AppDriver.clickMessageBox(3);
		AppDriver.chooseMenuItem("Remote", "Push Commits");
		AppDriver.fillAndClick("Push", "Push");
		assertEquals(0, confirm.waitFor());
		// Pushing up to the selected commit moves the remote main to second and leaves third
		// local.
		AppDriver.waitForOutput(bare, "git log -1 --format=%s main", "second");
		assertEquals("third", AppDriver.sh(work, "git log -1 --format=%s"));
	}

	@Test
	public void e_mercurialPushCommitsAndRename() throws Exception {
		final File remote = Files.createTempDirectory("hgremote").toFile();
		AppDriver.sh(remote, "hg init");
		// The [paths] default entry makes a plain hg push target the remote, so first is already
		// there while second and third are local.
		final File hg = AppDriver.hgRepository("echo one > a.txt", "hg commit -qAm first", "printf '[paths]\\ndefault = " + remote + "\\n' >> .hg/hgrc", "hg push -q",
				"echo two > b.txt && hg commit -qAm second && echo three > c.txt && hg commit -qAm third");
		AppDriver.chooseMenuItem("Project", "Close");
		// A second instance opens the Mercurial copy; it must exit with 0.
		assertEquals(0, AppDriver.startSecondInstance("--open", hg.getPath()));
		AppDriver.window(hg);
		final String second = AppDriver.sh(hg, "hg log -r 1 --template '{node|short}'");
		AppDriver.chooseMenuItem("Remote", "Push Commits");
		// The dialog row is picked by its text, the short hash of revision 1 followed by its
		// message.
		AppDriver.fillAndClick("Push Commits", "Push", second + " second");
		// The remote tip is second, so only changesets up to the chosen one were pushed.
		AppDriver.waitForOutput(remote, "hg log -r tip --template '{desc}'", "second");

		AppDriver.sh(hg, "echo more >> a.txt");
		AppDriver.chooseMenuItem("View", "Refresh");
		AppDriver.selectFiles("a.txt");
		AppDriver.chooseMenuItem("Local", "Rename");
		AppDriver.fillAndClick("Rename", "Rename", "d.txt");
		// The modified tracked a.txt is renamed: hg status lists the new name as added and the old
		// one as removed.
		AppDriver.waitForOutput(hg, "hg status | tr '\\n' ' '", "A d.txt R a.txt");
	}




}
