/*
 * Drives the Query, Edit and View menus of one application started on a repository prepared in
 * startOnRepository. The Log, Blame and Show Changes tests read the table or text of the window
 * each opens, then close it. The copy test compares the clipboard with the selected files' names
 * and paths. The toggle test checks which file rows each View option and the filter leave, and
 * turns each option back so the default listing returns. The private helpers poll through
 * AppDriver.waitFor until their condition holds.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;

public class QueryActionsTest {
	private static File repository;

	@BeforeClass
	public static void startOnRepository() throws Exception {
		repository = AppDriver.gitRepository("mkdir sub && echo a > a.txt && echo b > sub/b.txt && echo '*.log' > .gitignore",
				"git add . && git commit -qm first", "echo a2 >> a.txt && git commit -qam second",
				"echo a3 >> a.txt && echo b2 >> sub/b.txt && echo n > new.txt && echo x > x.log && echo s > s.txt && git add s.txt");
		AppDriver.start(repository.getPath());
		AppDriver.runSetupWizard();
		AppDriver.fileRows("a.txt");
	}

	@Test
	public void logBlameAndShowChangesOpenTheirWindows() throws Exception {
		AppDriver.selectFiles("a.txt");
		AppDriver.chooseMenuItem("Query", "Log");
		// Log rows are newest first, so a.txt's two commits read "second, first".
		assertEquals("second, first", closeWithRows("a.txt - Log", 0));

		// With no file selected, Log covers the whole repository, and its window is titled after
		// the repository directory.
		AppDriver.selectFiles();
		AppDriver.chooseMenuItem("Query", "Log");
		assertEquals("second, first", closeWithRows(repository.getName() + " - Log", 0));

		selectDirectory("sub");
		AppDriver.chooseMenuItem("Query", "Log");
		// sub changed only in the first commit, so its log has that single row.
		assertEquals("first", closeWithRows("sub - Log", 0));
		// The root is selected again so that the following steps see every file.
		selectDirectory(repository.getName());

		AppDriver.selectFiles("a.txt");
		// closeWithRows has called close on the repository log, and this waits until that window
		// is really gone before Blame opens its own.
		AppDriver.waitFor("closed log", shells -> AppDriver.shellTitled(shells, repository.getName() + " - Log") == null ? "closed" : null);
		AppDriver.chooseMenuItem("Query", "Blame");
		// Column 1 of the Blame table holds the author, one row per line, and both rows here are
		// by Tester.
		assertEquals("Tester, Tester", closeWithRows("Blame for a.txt", 1));

		AppDriver.selectFiles("a.txt");
		AppDriver.chooseMenuItem("Query", "Show Changes");
		final String diff = AppDriver.waitFor("changes window", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, "Changes of a.txt");
			final List<StyledText> texts = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, StyledText.class);
			if (texts == null || texts.isEmpty()) {
				return null;
			}
			final String text = texts.get(0).getText();
			shell.close();
			return text;
		});
		// In the diff, unchanged lines start with a space and added lines with a plus sign, so a
		// and a2 are context and a3 is new.
		assertTrue(diff, diff.contains(" a\n a2\n+a3\n"));
	}

	@Test
	public void blameOfTheRepositoryRootAnswersThatItIsNoFile() throws Exception {
		// The message box clicker is started before the second instance so that it can answer the
		// box that instance shows. Both processes must end with status 0.
		final Process answer = AppDriver.clickMessageBox(2);
		assertEquals(0, AppDriver.startSecondInstance("--blame", repository.getPath()));
		assertEquals(0, answer.waitFor());
	}

	@Test
	public void copyItemsPutTheSelectedFilesOnTheClipboard() throws Exception {
		AppDriver.selectFiles("a.txt", "b.txt");
		AppDriver.chooseMenuItem("Edit", "Copy Name");
		// Several selected files are copied one per line.
		assertEquals("a.txt\nb.txt", AppDriver.clipboard());
		AppDriver.chooseMenuItem("Edit", "Copy Relative Path");
		// Relative paths start at the repository root, so b.txt becomes sub/b.txt.
		assertEquals("a.txt\nsub/b.txt", AppDriver.clipboard());
		AppDriver.chooseMenuItem("Edit", "Copy Path");
		assertEquals(new File(repository, "a.txt").getAbsolutePath() + "\n" + new File(repository, "sub/b.txt").getAbsolutePath(), AppDriver.clipboard());
	}

	@Test
	public void viewTogglesAndFilterChooseTheListedFiles() throws Exception {
		// Ignored files are hidden by default, so x.log is absent from the rows once new.txt is
		// listed.
		assertFalse(AppDriver.fileRows("new.txt").contains("x.log Ignored"));
		AppDriver.chooseMenuItem("View", "Show Ignored Files");
		AppDriver.fileRows("x.log");
		assertTrue(AppDriver.isChecked("View", "Show Ignored Files"));
		AppDriver.chooseMenuItem("View", "Show Ignored Files");
		waitWithout("x.log");

		assertTrue(AppDriver.isChecked("View", "Show Unversioned Files"));
		AppDriver.chooseMenuItem("View", "Show Unversioned Files");
		waitWithout("new.txt");
		AppDriver.chooseMenuItem("View", "Show Unversioned Files");
		AppDriver.fileRows("new.txt");

		assertTrue(AppDriver.isChecked("View", "Files from Subdirectories"));
		AppDriver.chooseMenuItem("View", "Files from Subdirectories");
		waitWithout("b.txt");
		AppDriver.chooseMenuItem("View", "Files from Subdirectories");
		AppDriver.fileRows("b.txt");

		assertTrue(AppDriver.isChecked("View", "Show Staged Files"));
		AppDriver.chooseMenuItem("View", "Show Staged Files");
		waitWithout("s.txt");
		assertFalse(AppDriver.isChecked("View", "Show Staged Files"));
		AppDriver.chooseMenuItem("View", "Show Staged Files");
		AppDriver.fileRows("s.txt");

		// the window's toolbar, under its menu bar (the Output view has a toolbar of its own); its item starts checked
		assertTrue(AppDriver.waitFor("View > Show Toolbar", QueryActionsTest::showToolbarChecked));
		AppDriver.chooseMenuItem("View", "Show Toolbar");
		// The window's own toolbar is the one whose parent is the shell itself.
		AppDriver.waitFor("hidden toolbar", shells -> AppDriver.findAll(shells, ToolBar.class).stream().noneMatch(bar -> bar.getParent() instanceof Shell) ? "hidden" : null);
		AppDriver.chooseMenuItem("View", "Show Toolbar");
		AppDriver.waitFor("toolbar", shells -> AppDriver.findAll(shells, ToolBar.class).stream().anyMatch(bar -> bar.getParent() instanceof Shell) ? "shown" : null);

		AppDriver.chooseMenuItem("Edit", "Filter Files");
		setFilter("A.");
		waitWithout("s.txt");
		setFilter("s*");
		waitWithout("a.txt");
		// With "s*", only s.txt is left, and it is listed as Added because it was staged at setup.
		assertEquals("[s.txt Added]", AppDriver.fileRows("s.txt").toString());
		setFilter("");
		AppDriver.fileRows("a.txt");
	}

	/**
	 * Gives the checked state of View > Show Toolbar in a visible shell, or null while that item
	 * is not found. A Show event is sent first so that the menu can update its items. Ampersands
	 * and the tab-separated accelerator are removed before the text is compared.
	 */
	private static Boolean showToolbarChecked(Shell[] shells) {
		for (Shell shell : shells) {
			for (MenuItem top : shell.isVisible() && shell.getMenuBar() != null ? shell.getMenuBar().getItems() : new MenuItem[0]) {
				if (top.getText().replace("&", "").equals("View")) {
					top.getMenu().notifyListeners(SWT.Show, new Event());
					for (MenuItem entry : top.getMenu().getItems()) {
						if (entry.getText().replaceAll("\\t.*", "").equals("Show Toolbar")) {
							return entry.getSelection();
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Types the pattern into the text field whose hint message is "Filter Files".
	 */
	static void setFilter(String pattern) throws InterruptedException {
		AppDriver.waitFor("filter field", shells -> {
			for (Text text : AppDriver.findAll(shells, Text.class)) {
				if (text.getMessage().equals("Filter Files")) {
					text.setText(pattern);
					return "set";
				}
			}
			return null;
		});
	}

	// selects the directory of this name in the directories view
	private static void selectDirectory(String name) throws InterruptedException {
		AppDriver.waitFor("directory " + name, shells -> {
			// Every tree in every shell is searched, and the first item with the name wins.
			// Children are appended while the list is read, so the search goes level by level.
			for (Tree tree : AppDriver.findAll(shells, Tree.class)) {
				final List<TreeItem> items = new ArrayList<>(Arrays.asList(tree.getItems()));
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getText().equals(name)) {
						final Event event = new Event();
						event.item = items.get(i);
						tree.setSelection(items.get(i));
						tree.notifyListeners(SWT.Selection, event);
						return "selected";
					}
					items.addAll(Arrays.asList(items.get(i).getItems()));
				}
			}
			return null;
		});
	}

	/**
	 * Done when no table in any shell has a row whose column 0 equals name.
	 */
	private static void waitWithout(String name) throws InterruptedException {
		AppDriver.waitFor("no file " + name, shells -> {
			for (Table table : AppDriver.findAll(shells, Table.class)) {
				for (TableItem item : table.getItems()) {
					if (item.getText(0).equals(name)) {
						return null;
					}
				}
			}
			return "gone";
		});
	}


	// the texts of the given column of the table in the window titled title, once it has rows; closes the window
	private static String closeWithRows(String title, int column) throws InterruptedException {
		return AppDriver.waitFor(title, shells -> {
			final Shell shell = AppDriver.shellTitled(shells, title);
			final List<Table> tables = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class);
			// An open window with an empty table is treated as still loading, so its rows are not
			// read yet.
			if (tables == null || tables.isEmpty() || tables.get(0).getItemCount() == 0) {
				return null;
			}
			final List<String> texts = new ArrayList<>();
			for (TableItem item : tables.get(0).getItems()) {
				texts.add(item.getText(column));
			}
			shell.close();
			return String.join(", ", texts);
		});
	}

}
