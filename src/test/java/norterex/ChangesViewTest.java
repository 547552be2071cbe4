/*
 * Drives the running application against a Git repository in which a.txt differs between HEAD,
 * index and working tree and n.txt has two unstaged hunks, and checks which pair of texts the
 * Changes view shows in each compare mode. All tests share one repository and one application, so
 * the NAME_ASCENDING order matters. Ignore Case relies on the Index vs. HEAD mode that b_ leaves
 * selected. The Undo Change test expects the index that d_indexEditor wrote. Each check polls
 * through AppDriver.waitFor with a lambda that returns null until the widgets show the expected
 * state.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Changes view of the project window (the selected file's changes, HEAD vs. index and index vs. working tree, the preview actions), the index editor, and the Changes view of the log window (a file between a commit and its parent). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChangesViewTest {
	private static File work;

	@BeforeClass
	public static void start() throws Exception {
		// a.txt ends up with one/two/three in HEAD, one/TWO/three in the index, and the same plus
		// four in the working tree; n.txt holds 1 to 20 with its second and eighteenth lines
		// changed only in the working tree, and gone.txt is committed and left alone.
		work = AppDriver.gitRepository("printf 'one\\ntwo\\nthree\\n' > a.txt && seq 1 20 > n.txt && echo gone > gone.txt", "git add . && git commit -qm first",
				"printf 'one\\nTWO\\nthree\\n' > a.txt && git add a.txt && printf 'one\\nTWO\\nthree\\nfour\\n' > a.txt",
				"sed -i 's/^2$/two/; s/^18$/eighteen/' n.txt");
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		AppDriver.fileRows("a.txt");
		AppDriver.chooseMenuItem("Window", "Changes");
		AppDriver.selectFiles("a.txt");
		// Setting a table's selection from code sends no SWT Selection event, so the event is sent
		// here by hand to the one table that has a selected row, letting the Changes view learn
		// that a.txt is selected.
		AppDriver.waitFor("the selection told", shells -> {
			for (Table table : AppDriver.findAll(shells, Table.class)) {
				if (table.getSelectionCount() == 1) {
					table.notifyListeners(SWT.Selection, new Event());
					return "told";
				}
			}
			return null;
		});
	}

	@Test
	public void a_indexVsWorkingTreeShowsTheUnstagedPart() throws Exception {
		AppDriver.chooseMenuItem("Changes", "Working Tree vs. Index");
		// The left text is the index, with TWO staged; the right text is the working tree with the
		// unstaged fourth line.
		waitForTexts("one\nTWO\nthree\n", "one\nTWO\nthree\nfour\n");
		assertTrue(AppDriver.isChecked("Changes", "Working Tree vs. Index"));
	}

	@Test
	public void ab_automaticAfterAChosenModeIsTheOnlyCheckedMode() throws Exception {
		// Choosing Automatic must uncheck the mode chosen before it, as in a radio group.
		AppDriver.chooseMenuItem("Changes", "Automatic");
		assertTrue(AppDriver.isChecked("Changes", "Automatic"));
		assertFalse(AppDriver.isChecked("Changes", "Working Tree vs. Index"));
	}

	@Test
	public void b_headVsIndexShowsTheStagedPart() throws Exception {
		AppDriver.chooseMenuItem("Changes", "Index vs. HEAD");
		// HEAD has two and the index has TWO, so only the staged case change shows.
		waitForTexts("one\ntwo\nthree\n", "one\nTWO\nthree\n");
		assertTrue(AppDriver.isChecked("Changes", "Index vs. HEAD"));
		assertFalse(AppDriver.isChecked("Changes", "Working Tree vs. Index"));
	}

	@Test
	public void c_ignoreCaseLeavesNoChange() throws Exception {
		// Waits for a marked line first, so that the zero count below reflects Ignore Case and not
		// a view that is still empty.
		AppDriver.waitFor("a change to go to", shells -> changeLines(shells) > 0 ? "marked" : null);
		AppDriver.chooseMenuItem("Changes", "Ignore Case");
		// The only difference between HEAD and the index, two against TWO, is one of case, so no
		// line should keep a background.
		AppDriver.waitFor("no change marked", shells -> changeLines(shells) == 0 ? "none" : null);
		AppDriver.waitFor("Ignore Case checked", shells -> {
			for (Shell shell : shells) {
				for (MenuItem top : shell.getMenuBar() == null ? new MenuItem[0] : shell.getMenuBar().getItems()) {
					if (top.getText().replace("&", "").equals("Changes")) {
						// Fires the menu's Show listeners, as opening the menu would, before
						// reading the item's check state; the item is matched by label prefix.
						top.getMenu().notifyListeners(SWT.Show, new Event());
						for (MenuItem entry : top.getMenu().getItems()) {
							if (entry.getText().replace("&", "").startsWith("Ignore Case") && entry.getSelection()) {
								return "checked";
							}
						}
					}
				}
			}
			return null;
		});
		// Turns Ignore Case off again so that the tests after this one compare with case.
		AppDriver.chooseMenuItem("Changes", "Ignore Case");
		AppDriver.waitFor("the change marked again", shells -> changeLines(shells) > 0 ? "marked" : null);
		AppDriver.chooseMenuItem("Changes", "Reload");
		// After Reload the view is still in the Index vs. HEAD mode chosen in b_.
		waitForTexts("one\ntwo\nthree\n", "one\nTWO\nthree\n");
	}

	@Test
	public void d_indexEditorStagesOneOfTwoHunks() throws Exception {
		AppDriver.selectFiles("n.txt");
		AppDriver.chooseMenuItem("Local", "Index Editor");
		// The editable text that starts with 1 and 2 is the index version of n.txt; changing only
		// its second line to two stages one of the two working-tree hunks.
		AppDriver.waitFor("the index version edited", shells -> {
			for (StyledText text : AppDriver.findAll(shells, StyledText.class)) {
				if (text.getEditable() && text.getText().startsWith("1\n2\n")) {
					text.setText(text.getText().replaceFirst("\n2\n", "\ntwo\n"));
					return "edited";
				}
			}
			return null;
		});
		AppDriver.waitFor("Save to Index", shells -> {
			final Button save = AppDriver.find(shells, Button.class, "Save to Index");
			if (save != null) {
				AppDriver.click(save);
			}
			return save;
		});
		// One line is added and one removed in the index. The grep keeps changed lines but drops
		// the ---/+++ headers, so the staged diff reads -2/+two while the eighteen hunk stays
		// unstaged.
		AppDriver.waitForOutput(work, "git diff --cached --numstat n.txt", "1\t1\tn.txt");
		AppDriver.waitForOutput(work, "git diff --cached n.txt | grep '^[-+][^-+]'", "-2\n+two");
		AppDriver.waitForOutput(work, "git diff n.txt | grep '^[-+][^-+]'", "-18\n+eighteen");
	}

	@Test
	public void d_undoChangeTakesTheShownChangeOfTheWorkingTreeBack() throws Exception {
		AppDriver.selectFiles("n.txt");
		AppDriver.chooseMenuItem("Changes", "Working Tree vs. Index");
		final StringBuilder index = new StringBuilder();
		// Rebuilds the index that d_indexEditor left, 1 to 20 with the second line as two, giving
		// "1\ntwo\n3\n...20\n"; the working tree differs from it only by eighteen.
		for (int i = 1; i <= 20; i++) {
			index.append(i == 2 ? "two" : String.valueOf(i)).append('\n');
		}
		waitForTexts(index.toString(), index.toString().replace("\n18\n", "\neighteen\n"));
		// Undo Change reverts the shown working-tree hunk, so no unstaged diff remains while the
		// staged -2/+two is kept.
		AppDriver.chooseMenuItem("Changes", "Undo Change");
		AppDriver.waitForOutput(work, "git diff --numstat n.txt", "");
		AppDriver.waitForOutput(work, "git diff --cached n.txt | grep '^[-+][^-+]'", "-2\n+two");
	}

	@Test
	public void d_z_aStagedRemovalShowsItsHeadVersionAgainstTheIndexWhileListed() throws Exception {
		// After git rm, the file exists in HEAD but is gone from both the index and the working
		// tree.
		AppDriver.sh(work, "git rm -q gone.txt");
		AppDriver.chooseMenuItem("View", "Refresh");
		AppDriver.selectFiles("gone.txt");
		AppDriver.chooseMenuItem("Changes", "Index vs. HEAD");
		waitForTexts("gone\n", "");
		// With the filter set to n.txt, the removed file is no longer listed and both texts are
		// empty; clearing the filter afterwards restores the list for later tests.
		QueryActionsTest.setFilter("n.txt");
		waitForTexts("", "");
		QueryActionsTest.setFilter("");
	}

	@Test
	public void e_logChangesViewComparesTheSelectedFileWithTheParentCommit() throws Exception {
		// A separate repository with two commits: first holds 1 to 20, and second changes the
		// second and eighteenth lines.
		final File logged = AppDriver.gitRepository("seq 1 20 > n.txt && git add . && git commit -qm first", "sed -i 's/^2$/two/; s/^18$/eighteen/' n.txt && git commit -qam second");
		final String title = logged.getName() + " - Log";
		// The answer to the password warning is started before the second instance, and its
		// process must exit with 0.
		final Process warning = AppDriver.answerPasswordWarning();
		AppDriver.startSecondInstance("--log", logged.getPath());
		assertEquals(0, warning.waitFor());
		// The abbreviated parent hash is used only to name what the wait is for.
		final String parent = AppDriver.sh(logged, "git rev-parse HEAD~1").substring(0, 8);
		AppDriver.waitFor("n.txt of second against " + parent, shells -> {
			final Shell shell = AppDriver.shellTitled(shells, title);
			final List<Table> tables = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class);
			// Waits until the log window's first table lists both commits.
			if (tables == null || tables.size() < 2 || tables.get(0).getItemCount() != 2) {
				return null;
			}
			// Selects the first commit and then the only changed file, sending the Selection
			// events that setSelection does not send.
			if (tables.get(0).getSelectionIndex() != 0) {
				tables.get(0).setSelection(0);
				tables.get(0).notifyListeners(SWT.Selection, new Event());
			}
			if (tables.get(1).getItemCount() == 1 && tables.get(1).getSelectionCount() == 0) {
				tables.get(1).setSelection(0);
				tables.get(1).notifyListeners(SWT.Selection, new Event());
			}
			final List<StyledText> texts = AppDriver.findAll(new Shell[] {shell}, StyledText.class);
			for (int i = 0; i + 1 < texts.size(); i++) {
				// The first change, two, must already be selected in the right-hand text.
				if (texts.get(i).getText().startsWith("1\n2\n3\n") && texts.get(i + 1).getText().startsWith("1\ntwo\n3\n")
					&& texts.get(i + 1).getSelectionText().equals("two\n")) {
					return "shown";
				}
			}
			return null;
		});
		AppDriver.waitFor("Changes > Next Change", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, title);
			for (MenuItem top : shell.getMenuBar().getItems()) {
				for (MenuItem entry : top.getMenu().getItems()) {
					// Strips any tab-separated suffix from the label and accepts only the item
					// that has an accelerator.
					if (entry.getText().replaceAll("\\t.*", "").equals("Next Change") && entry.getAccelerator() != 0) {
						top.getMenu().notifyListeners(SWT.Show, new Event());
						if (!entry.isEnabled()) {
							return null;
						}
						// asyncExec runs the action after this lambda has returned, not inside the
						// wait.
						shell.getDisplay().asyncExec(() -> entry.notifyListeners(SWT.Selection, new Event()));
						return "chosen";
					}
				}
			}
			return null;
		});
		AppDriver.waitFor("the second change selected", shells -> {
			for (StyledText text : AppDriver.findAll(new Shell[] {AppDriver.shellTitled(shells, title)}, StyledText.class)) {
				// Next Change has moved the selection from two to the second hunk, eighteen.
				if (text.getSelectionText().equals("eighteen\n")) {
					return "selected";
				}
			}
			return null;
		});
	}

	/**
	 * Waits for two neighbouring StyledTexts whose texts equal left and right exactly; the left
	 * one must be visible, so texts in a hidden view do not count.
	 */
	private static void waitForTexts(String left, String right) throws InterruptedException {
		AppDriver.waitFor("the Changes view showing " + left + " | " + right, shells -> {
			final List<StyledText> texts = AppDriver.findAll(shells, StyledText.class);
			for (int i = 0; i + 1 < texts.size(); i++) {
				if (texts.get(i).isVisible() && texts.get(i).getText().equals(left) && texts.get(i + 1).getText().equals(right)) {
					return "shown";
				}
			}
			return null;
		});
	}

	// the lines marked as changed in the Changes view
	private static int changeLines(Shell[] shells) {
		// Sums, over every StyledText in all shells, the lines that have a line background set.
		int marked = 0;
		for (StyledText text : AppDriver.findAll(shells, StyledText.class)) {
			for (int line = 0; line < text.getLineCount(); line++) {
				if (text.getLineBackground(line) != null) {
					marked++;
				}
			}
		}
		return marked;
	}
}
