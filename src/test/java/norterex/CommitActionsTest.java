/*
 * Exercises the commit dialog and the related Local and Edit actions against one Git repository,
 * with each test building on the commits and index left by the one before, an order that
 * NAME_ASCENDING keeps fixed. The UI is driven through AppDriver, and results are checked with git
 * commands. fillMessage is the shared step: it finds a dialog by title, reads and optionally
 * replaces its multi-line message field, and clicks the named button once that button is enabled.
 * The last test opens a Mercurial repository in a second window and repeats commit, amend and a
 * merge commit there.
 */
package norterex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Commit (amend too), Undo Last Commit (of a root commit too) and Edit Commit Message (Local menu) and Select Committable Files (Edit menu) on Git working trees; Commit and amend on Mercurial ones, leaving an ignored file out. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommitActionsTest {
	private static File work;

	@BeforeClass
	public static void start() throws Exception {
		// Both a.txt and b.txt are committed, then both are changed and an untracked sub/c.txt is
		// added.
		work = AppDriver.gitRepository("echo a > a.txt && echo b > b.txt", "git add . && git commit -qm first",
				"echo a2 >> a.txt && echo b2 >> b.txt && mkdir sub && echo c > sub/c.txt");
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		AppDriver.fileRows("c.txt");
	}

	@Test
	public void a_commitSelectedFiles() throws Exception {
		AppDriver.selectFiles("a.txt", "c.txt");
		AppDriver.chooseMenuItem("Local", "Commit");
		// without a message the dialog does not commit
		AppDriver.waitFor("Commit disabled without a message", shells -> {
			for (Shell shell : shells) {
				// Only a visible, undisposed dialog titled Commit counts, and its Commit button
				// must be disabled while the field is empty.
				final Button commit = !shell.isDisposed() && shell.isVisible() && shell.getText().equals("Commit") ? AppDriver.find(new Shell[] {shell}, Button.class, "Commit") : null;
				if (commit != null && !commit.isEnabled()) {
					return "disabled";
				}
			}
			return null;
		});
		commitWithMessage("second");
		AppDriver.waitForOutput(work, "git log -1 --format=%s", "second");
		// Only the selected files went into the commit, and b.txt stays modified in the working
		// tree.
		assertEquals("a.txt\nsub/c.txt", AppDriver.output(work, "git show --format= --name-only HEAD"));
		assertEquals("M b.txt", AppDriver.output(work, "git status --porcelain"));
	}

	@Test
	public void b_undoAndEditLastCommit() throws Exception {
		// Undo Last Commit asks for confirmation, which the Undo button gives.
		AppDriver.chooseMenuItem("Local", "Undo Last Commit");
		clickButton("Undo");
		AppDriver.waitForOutput(work, "git log -1 --format=%s", "first");
		// The commit is undone but its changes stay staged: a.txt is modified and sub/c.txt added
		// in the index, while b.txt is changed only in the working tree.
		assertEquals("M  a.txt\n M b.txt\nA  sub/c.txt", AppDriver.output(work, "git status --porcelain"));
		AppDriver.selectFiles("a.txt", "c.txt");
		AppDriver.chooseMenuItem("Local", "Commit");
		// With no message passed, the dialog is expected to come prefilled with the undone
		// commit's message, second.
		assertEquals("second", commitWithMessage(null).trim());
		AppDriver.waitForOutput(work, "git log -1 --format=%s", "second");

		AppDriver.chooseMenuItem("Local", "Edit Commit Message");
		// The same dialog helper serves Edit Commit Message, whose title and button share that
		// label, and it returns the current message.
		assertEquals("second", fillMessage("Edit Commit Message", "Edit Commit Message", "second, edited"));
		AppDriver.waitForOutput(work, "git log -1 --format=%s", "second, edited");
		// Rewording keeps the commit's file list and leaves the working tree as it was.
		assertEquals("a.txt\nsub/c.txt", AppDriver.output(work, "git show --format= --name-only HEAD"));
		assertEquals("M b.txt", AppDriver.output(work, "git status --porcelain"));
	}

	@Test
	public void bb_commitMerge() throws Exception {
		// Leaves a merge of side in progress without committing it, so the Commit dialog offers
		// git's prepared merge message.
		AppDriver.output(work, "git checkout -q -b side && echo s > s.txt && git add s.txt && git commit -qm side && git checkout -q - && git merge -q --no-commit --no-ff side");
		AppDriver.chooseMenuItem("Local", "Commit");
		assertEquals("Merge branch 'side'", commitWithMessage("merge side").trim());
		AppDriver.waitForOutput(work, "git log -1 --format=%s", "merge side");
		// rev-list --parents prints the commit followed by its parents, so 3 words means two
		// parents.
		assertEquals("3", AppDriver.output(work, "git rev-list --parents -n 1 HEAD | wc -w"));
		assertEquals("", AppDriver.output(work, "git status --porcelain"));
	}

	@Test
	public void bc_amend() throws Exception {
		AppDriver.output(work, "echo b3 >> b.txt");
		AppDriver.selectFiles("b.txt");
		AppDriver.chooseMenuItem("Local", "Commit");
		commitWithMessage("third");
		AppDriver.waitForOutput(work, "git log -1 --format=%s", "third");
		AppDriver.output(work, "echo b4 >> b.txt");
		AppDriver.selectFiles("b.txt");
		AppDriver.chooseMenuItem("Local", "Commit");
		// Amend is clicked before the message is read, after which the dialog shows the last
		// commit's message, third.
		clickButton("Amend");
		assertEquals("third", commitWithMessage(null).trim());
		AppDriver.waitForOutput(work, "git status --porcelain", "");
		// The amended commit replaced third instead of adding a commit on top, so the two newest
		// subjects are third and merge side.
		assertEquals("third\nmerge side", AppDriver.output(work, "git log -2 --format=%s"));
	}

	@Test
	public void bcb_templateAndMessageHistory() throws Exception {
		// commit.template points by absolute path to a file inside .git.
		AppDriver.output(work, "printf 'Summary\\n\\nDetails\\n' > .git/template.txt && git config commit.template \"$(pwd)/.git/template.txt\" && echo a5 >> a.txt");
		AppDriver.selectFiles("a.txt");
		AppDriver.chooseMenuItem("Local", "Commit");
		// The empty dialog is filled from the template.
		assertEquals("Summary\n\nDetails\n", commitWithMessage("from template"));
		AppDriver.waitForOutput(work, "git log -1 --format=%s", "from template");
		AppDriver.output(work, "echo a6 >> a.txt");
		AppDriver.selectFiles("a.txt");
		AppDriver.chooseMenuItem("Local", "Commit");
		// the first entry of the Message History menu, the last message, goes into the field
		final int[] below = AppDriver.waitFor("Message History button", shells -> {
			final Button history = AppDriver.find(shells, Button.class, "Message History");
			if (history == null) {
				return null;
			}
			AppDriver.click(history);
			// The point 30 pixels right of the button's left edge and 12 pixels below its bottom,
			// in display coordinates, is where the first item of the menu opened by the click is
			// expected.
			final org.eclipse.swt.graphics.Point point = history.toDisplay(30, history.getSize().y + 12);
			return new int[] {point.x, point.y};
		});
		// Gives the pop-up menu time to open before the real mouse click.
		Thread.sleep(1000);
		// xdotool moves the pointer and clicks, picking the menu item with a real mouse event.
		AppDriver.sh(work, "xdotool mousemove " + below[0] + " " + below[1] + " click 1");
		AppDriver.waitFor("message from the history", shells -> {
			for (Text text : AppDriver.findAll(shells, Text.class)) {
				// Only the multi-line field is the message, and it must now hold the last message,
				// from template.
				if ((text.getStyle() & SWT.MULTI) != 0 && text.getText().equals("from template")) {
					return text;
				}
			}
			return null;
		});
		commitWithMessage(null);
		// Both newest commits carry the message taken from the history.
		AppDriver.waitForOutput(work, "git log -2 --format=%s", "from template\nfrom template");
	}

	@Test
	public void bcc_templateNamedFromTheHomeDirectory() throws Exception {
		// The template is named with ~; the prefilled text expected below is the content written
		// to template.txt in AppDriver.HOME.
		AppDriver.output(work, "printf 'Home summary\\n' > " + AppDriver.HOME + "/template.txt && git config commit.template '~/template.txt' && echo a7 >> a.txt");
		AppDriver.selectFiles("a.txt");
		AppDriver.chooseMenuItem("Local", "Commit");
		assertEquals("Home summary\n", commitWithMessage("from home template"));
		AppDriver.waitForOutput(work, "git log -1 --format=%s", "from home template");
	}

	@Test
	public void bd_undoRootCommit() throws Exception {
		// Creates an orphan branch with one commit, root, which holds everything in the index.
		AppDriver.output(work, "git checkout -q --orphan fresh && git commit -qm root");
		AppDriver.chooseMenuItem("Local", "Undo Last Commit");
		clickButton("Undo");
		// After a root commit is undone, HEAD no longer resolves, and the fallback echo turns that
		// into none.
		AppDriver.waitForOutput(work, "git rev-parse -q --verify HEAD || echo none", "none");
		// All files stay staged as additions.
		assertEquals("A  a.txt\nA  b.txt\nA  s.txt\nA  sub/c.txt", AppDriver.output(work, "git status --porcelain"));
	}

	@Test
	public void be_commitStagedRemoval() throws Exception {
		// Commits root again and stages the removal of s.txt, which is then selected by name.
		AppDriver.output(work, "git commit -qm root && git rm -q s.txt");
		AppDriver.selectFiles("s.txt");
		AppDriver.chooseMenuItem("Local", "Commit");
		commitWithMessage("remove s");
		AppDriver.waitForOutput(work, "git log -1 --format=%s", "remove s");
		// The commit contains only the deletion.
		assertEquals("D\ts.txt", AppDriver.output(work, "git show --format= --name-status HEAD"));
	}

	@Test
	public void c_mercurial() throws Exception {
		// x.log is ignored through .hgignore, and the working copy gets a changed a.txt, a new
		// sub/d.txt and the ignored x.log.
		final File hg = AppDriver.hgRepository("echo a > a.txt && echo x.log > .hgignore", "hg commit -qAm first", "echo a2 >> a.txt && mkdir sub && echo d > sub/d.txt && echo l > x.log");
		// The second instance must exit with 0 after handing the path over.
		assertEquals(0, AppDriver.startSecondInstance("--open", hg.getPath()));
		AppDriver.waitFor("hg window", shells -> {
			// When a New Window button appears, it is clicked and the wait goes on until a visible
			// shell named after the repository shows up.
			final Button newWindow = AppDriver.find(shells, Button.class, "New Window");
			if (newWindow != null) {
				AppDriver.click(newWindow);
				return null;
			}
			for (Shell shell : shells) {
				if (shell.isVisible() && shell.getText().contains(hg.getName())) {
					// Every other shell with a menu bar is closed, so the Mercurial window is the
					// only one left with menus.
					for (Shell other : shells) {
						if (other != shell && other.getMenuBar() != null) {
							other.close();
						}
					}
					return shell;
				}
			}
			return null;
		});
		AppDriver.fileRows("d.txt");
		AppDriver.chooseMenuItem("Edit", "Select Committable Files");
		AppDriver.waitFor("committable files selected", shells -> {
			for (Table table : AppDriver.findAll(shells, Table.class)) {
				final List<String> names = Arrays.stream(table.getSelection()).map(item -> item.getText(0)).collect(Collectors.toList());
				// a.txt and d.txt are selected in that order, while the ignored x.log is left out.
				if (names.equals(Arrays.asList("a.txt", "d.txt"))) {
					return names;
				}
			}
			return null;
		});
		AppDriver.chooseMenuItem("Local", "Commit");
		commitWithMessage("second");
		AppDriver.waitForOutput(hg, "hg log -l 1 --template '{desc}'", "second");
		// Since x.log is ignored, hg status has nothing left to report after the commit.
		assertEquals("", AppDriver.output(hg, "hg status"));
		assertEquals("a.txt sub/d.txt", AppDriver.output(hg, "hg log -l 1 --template '{files}'"));

		AppDriver.output(hg, "echo a3 >> a.txt");
		AppDriver.chooseMenuItem("Local", "Commit");
		// Amending with a new message replaces the message and keeps the same file list.
		clickButton("Amend");
		commitWithMessage("second, amended");
		AppDriver.waitForOutput(hg, "hg log -l 1 --template '{desc}'", "second, amended");
		assertEquals("", AppDriver.output(hg, "hg status"));
		assertEquals("a.txt sub/d.txt", AppDriver.output(hg, "hg log -l 1 --template '{files}'"));

		AppDriver.output(hg, "echo a4 >> a.txt");
		// Commits third, goes back to revision 0, commits other there and merges the two heads,
		// leaving an uncommitted merge for the dialog.
		AppDriver.output(hg, "hg commit -qAm third && hg update -q 0 && echo x > x.txt && hg commit -qAm other && hg merge -q");
		AppDriver.chooseMenuItem("Local", "Commit");
		commitWithMessage("merge");
		AppDriver.waitForOutput(hg, "hg log -l 1 --template '{desc}'", "merge");
		assertEquals("2", AppDriver.output(hg, "hg log -r . --template '{p1rev} {p2rev}' | wc -w"));
		assertEquals("", AppDriver.output(hg, "hg status"));
	}

	/**
	 * Waits until a button with this label exists in any shell, then clicks it once.
	 */
	private static void clickButton(String label) throws InterruptedException {
		AppDriver.waitFor(label + " button", shells -> {
			final Button button = AppDriver.find(shells, Button.class, label);
			if (button == null) {
				return null;
			}
			AppDriver.click(button);
			return "clicked";
		});
	}

	// types the message (if any) into the commit dialog and clicks its Commit button; the message it had
	private static String commitWithMessage(String message) throws InterruptedException {
		return fillMessage("Commit", "Commit", message);
	}

	// types the message (if any) into the dialog titled title and clicks its button; the message it had
	static String fillMessage(String title, String label, String message) throws InterruptedException {
		// A one-element array, because the lambda cannot assign a local variable.
		final String[] shown = {null};
		AppDriver.waitFor("commit dialog", shells -> {
			for (Shell shell : shells) {
				if (!shell.isDisposed() && shell.isVisible() && shell.getText().equals(title)) {
					final Shell[] dialog = {shell};
					for (Text text : AppDriver.findAll(dialog, Text.class)) {
						// Every multi-line Text in the dialog is treated as the message field, and
						// its text is read before it is replaced.
						if ((text.getStyle() & SWT.MULTI) != 0) {
							shown[0] = text.getText();
							if (message != null) {
								text.setText(message);
							}
						}
					}
					final Button commit = AppDriver.find(dialog, Button.class, label);
					// A missing or disabled button makes the wait try again, with the message
					// already set, so the dialog has a chance to enable the button.
					if (commit == null || !commit.isEnabled()) {
						return null;
					}
					AppDriver.click(commit);
					return "clicked";
				}
			}
			return null;
		});
		return shown[0];
	}


}
