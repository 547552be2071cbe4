/*
 * Opens the log window of a Git and then of a Mercurial working tree, selects a commit row by its
 * text, and checks what the Edit menu's copy actions put on the clipboard. The last test moves
 * focus between the filter field and the file table. Tests run in name order and share one
 * application, and d_ closes the Git project before opening the Mercurial one.
 */
package norterex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Copy Commit ID/Message in the Git and Mercurial log windows. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlowAndLogActionsTest {
	private static File work;

	@BeforeClass
	public static void start() throws Exception {
		// The gitflow config names develop and the current branch as the flow branches, and the
		// second commit gets a body paragraph from its second -m.
		work = AppDriver.gitRepository("echo one > a.txt && git add . && git commit -qm first && git tag v1 && git branch develop",
				"git config gitflow.branch.develop develop && git config gitflow.branch.master $(git symbolic-ref --short HEAD)",
				"echo two >> a.txt && git commit -qa -m second -m body");
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		AppDriver.window(work);
	}

	@Test
	public void c_copyCommitIdAndMessage() throws Exception {
		// The branch is master or main, depending on git's default name.
		AppDriver.sh(work, "git checkout -q master 2>/dev/null || git checkout -q main");
		AppDriver.selectFiles();
		AppDriver.chooseMenuItem("Query", "Log");
		selectLogRow(work.getName() + " - Log", "second");
		AppDriver.chooseMenuItem("Edit", "Copy ID");
		assertEquals(AppDriver.sh(work, "git rev-parse HEAD"), AppDriver.clipboard());
		AppDriver.chooseMenuItem("Edit", "Copy Message");
		// The two -m options make subject and body separate paragraphs, and the copied message
		// ends with a newline.
		assertEquals("second\n\nbody\n", AppDriver.clipboard());
		closeWindow(work.getName() + " - Log");
	}

	@Test
	public void d_copyInMercurialLog() throws Exception {
		// The message is read from a file with no trailing newline, and the copied text is
		// expected without one too.
		final File hg = AppDriver.hgRepository("echo one > a.txt && printf 'hg first\\n\\nmore' > .hg/msg && hg commit -qA -l .hg/msg");
		// Closes the Git project before the Mercurial one is opened through a second instance.
		AppDriver.chooseMenuItem("Project", "Close");
		assertEquals(0, AppDriver.startSecondInstance("--open", hg.getPath()));
		AppDriver.window(hg);
		AppDriver.selectFiles();
		AppDriver.chooseMenuItem("Query", "Log");
		selectLogRow(hg.getName() + " - Log", "hg first");
		AppDriver.chooseMenuItem("Edit", "Copy Commit ID");
		assertEquals(AppDriver.sh(hg, "hg log -r . --template '{node}'"), AppDriver.clipboard());
		AppDriver.chooseMenuItem("Edit", "Copy Commit Message");
		assertEquals("hg first\n\nmore", AppDriver.clipboard());
		closeWindow(hg.getName() + " - Log");
	}

	@Test
	public void e_windowFilesFocusesTheFileTable() throws Exception {
		AppDriver.chooseMenuItem("Edit", "Filter Files");
		// Focus is read from the first shell's display, which all the application's shells share.
		AppDriver.waitFor("focus in filter", shells -> shells[0].getDisplay().getFocusControl() instanceof org.eclipse.swt.widgets.Text ? "filter" : null);
		AppDriver.chooseMenuItem("Window", "Files");
		AppDriver.waitFor("focus in file table", shells -> shells[0].getDisplay().getFocusControl() instanceof Table ? "table" : null);
	}

	// selects the row of the log window titled title whose texts contain text, once it has it
	private static void selectLogRow(String title, String text) throws InterruptedException {
		AppDriver.waitFor(title, shells -> {
			final Shell shell = AppDriver.shellTitled(shells, title);
			final List<Table> tables = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class);
			// Only the first table is searched, row by row and through every column; setSelection
			// sends no Selection event.
			for (int row = 0; tables != null && !tables.isEmpty() && row < tables.get(0).getItemCount(); row++) {
				for (int column = 0; column < tables.get(0).getColumnCount(); column++) {
					if (tables.get(0).getItem(row).getText(column).contains(text)) {
						tables.get(0).setSelection(row);
						return "selected";
					}
				}
			}
			return null;
		});
	}

	private static void closeWindow(String title) throws InterruptedException {
		AppDriver.waitFor("closed " + title, shells -> {
			final Shell shell = AppDriver.shellTitled(shells, title);
			if (shell != null) {
				shell.close();
			}
			// The wait ends once no shell carries the title.
			return shell == null ? "closed" : null;
		});
	}






}
