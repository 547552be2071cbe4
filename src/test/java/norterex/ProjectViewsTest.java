/*
 * Runs its tests in name order against one application and one repository, and each test relies on
 * the state the earlier ones left. At setup, a.txt, sub/b.txt and sub/deep/c.txt are committed,
 * then b.txt and c.txt are modified and n.txt is left untracked. The tests select directories,
 * type filters, change files from the shell, use menus and layouts, and finally make a git command
 * hang. The helpers each poll through AppDriver.waitFor. selectDirectory walks the directories
 * tree breadth first. waitForRows compares a table's "name state" rows with an exact list.
 * directoriesTree and outputTree tell trees apart by their first item, and output reads the Output
 * view's model from it.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The project window's views: the directories tree and the files of the selected directory, the filter, the file monitor,
 * the Output view with Clear Output, the main and review layouts, and the hanging process dialog. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProjectViewsTest {
	/**
	 * Repository directory; its name is the text of the directories tree's root item.
	 */
	private static File work;

	@BeforeClass
	public static void start() throws Exception {
		// Set before the application starts so that the started application can read it; the last
		// test waits for the hanging process dialog.
		System.setProperty("process.timeout", "5");
		work = AppDriver.gitRepository("mkdir -p sub/deep && echo a > a.txt && echo b > sub/b.txt && echo c > sub/deep/c.txt", "git add . && git commit -qm first",
				"echo b2 >> sub/b.txt && echo c2 >> sub/deep/c.txt && echo n > n.txt");
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		// Waiting for the n.txt row means the first listing is complete before any test runs.
		AppDriver.fileRows("n.txt");
	}

	@Test
	public void a_selectedDirectoryShowsItsFiles() throws Exception {
		selectDirectory("sub");
		// Files from Subdirectories is on at start, so sub lists c.txt from sub/deep too; turning
		// the option off leaves only b.txt.
		waitForRows("b.txt Modified", "c.txt Modified");
		AppDriver.chooseMenuItem("View", "Files from Subdirectories");
		waitForRows("b.txt Modified");
		// The option is turned back on, because later tests expect files from every subdirectory.
		AppDriver.chooseMenuItem("View", "Files from Subdirectories");
		selectDirectory(work.getName());
		// The list is exact: a.txt is committed and unchanged at this point, so the root shows
		// only b.txt, c.txt and n.txt.
		waitForRows("b.txt Modified", "c.txt Modified", "n.txt Untracked");
	}

	@Test
	public void b_filterNarrowsTheFiles() throws Exception {
		// Of the three listed files, only c.txt matches "c.*"; the empty filter then restores all
		// three.
		setFilter("c.*");
		waitForRows("c.txt Modified");
		setFilter("");
		waitForRows("b.txt Modified", "c.txt Modified", "n.txt Untracked");
	}

	@Test
	public void c_fileMonitorRefreshesTheStates() throws Exception {
		// a.txt changes outside the application, and the rows must update without any action in
		// the window.
		AppDriver.sh(work, "echo a2 >> a.txt");
		waitForRows("a.txt Modified", "b.txt Modified", "c.txt Modified", "n.txt Untracked");
	}

	@Test
	public void d_outputShowsCommandsAndClears() throws Exception {
		AppDriver.selectFiles("n.txt");
		AppDriver.chooseMenuItem("Local", "Stage");
		AppDriver.waitFor("the Stage output", shells -> {
			final ToolbarModel output = output(shells);
			// After Stage, the Output view holds one session, and the text of its children names
			// the add command.
			return output != null && output.getSessions().size() == 1 && String.valueOf(((TreeNode) output.getSessions().get(0)).getChildren()).contains("add") ? "shown" : null;
		});
		AppDriver.chooseMenuItem("Edit", "Clear Output");
		AppDriver.waitFor("an empty Output view", shells -> output(shells) != null && output(shells).getSessions().isEmpty() ? "empty" : null);
	}

	@Test
	public void e_layoutsAndViews() throws Exception {
		// The tree is found once and kept, so that the same widget's visibility can be checked
		// across the layout changes.
		final Tree output = AppDriver.waitFor("the Output view", ProjectViewsTest::outputTree);
		AppDriver.chooseMenuItem("Window", "Review Perspective");
		AppDriver.waitFor("the Output view hidden", shells -> output.isVisible() ? null : "hidden");
		AppDriver.chooseMenuItem("Window", "Output");
		AppDriver.waitFor("the Output view shown", shells -> output.isVisible() ? "shown" : null);
		AppDriver.chooseMenuItem("Window", "Main Perspective");
		AppDriver.waitFor("the main layout", shells -> output.isVisible() && directoriesTree(shells).isVisible() ? "main" : null);
	}

	@Test
	public void e_yFileContextMenuRunsItsJob() throws Exception {
		// Test d staged n.txt; unstaging it here lets the context menu's Stage be enabled again.
		AppDriver.sh(work, "git reset -q");
		AppDriver.waitFor("n.txt untracked again", shells -> AppDriver.findAll(shells, Table.class).stream().flatMap(table -> Arrays.stream(table.getItems()))
				.anyMatch(item -> (item.getText(0) + " " + item.getText(1)).equals("n.txt Untracked")) ? "untracked" : null);
		AppDriver.selectFiles("n.txt");
		AppDriver.waitFor("the file menu's Stage", shells -> {
			for (Table table : AppDriver.findAll(shells, Table.class)) {
				final Menu menu = table.getMenu();
				if (menu != null) {
					// A menu that never opens on screen gets no Show event, so one is sent before
					// the items' enabled states are read.
					menu.notifyListeners(SWT.Show, new Event());
					for (MenuItem item : menu.getItems()) {
						if (item.getText().startsWith("Stage") && item.isEnabled()) {
							item.notifyListeners(SWT.Selection, new Event());
							return "chosen";
						}
					}
				}
			}
			return null;
		});
		// "A  n.txt" in porcelain output means n.txt is staged as added.
		AppDriver.waitForOutput(work, "git status --porcelain n.txt", "A  n.txt");
	}

	@Test
	public void e_zCommitMessageViewKeepsTheMessage() throws Exception {
		AppDriver.chooseMenuItem("Window", "Commit Message");
		AppDriver.waitFor("the Commit Message view", shells -> {
			for (Text text : AppDriver.findAll(shells, Text.class)) {
				// The only multi-line text field taken here is the Commit Message view's, and the
				// message typed there must reach the repository.
				if ((text.getStyle() & SWT.MULTI) != 0) {
					text.setText("kept message");
					return "typed";
				}
			}
			return null;
		});
		// The typed message must be written to .git/NORTEREX_PENDING_MESSAGE.
		AppDriver.waitForOutput(work, "cat .git/NORTEREX_PENDING_MESSAGE", "kept message");
	}

	@Test
	public void f_hangingCommandBringsUpTheDialog() throws Exception {
		// git reads the index in git gc's repack, which runs the file system monitor hook; this one stays silent
		AppDriver.sh(work, "printf '#!/bin/sh\\nsleep 60\\n' > ../hang.sh && chmod +x ../hang.sh && git config core.fsmonitor \"$PWD/../hang.sh\"");
		AppDriver.chooseMenuItem("Local", "Clean Up");
		AppDriver.waitFor("the hanging process dialog", shells -> {
			// The step returns the button itself, which is null until the dialog shows; clicking
			// Exit Process ends the hanging command.
			final Button exit = AppDriver.find(shells, Button.class, "Exit Process");
			if (exit != null) {
				AppDriver.click(exit);
			}
			return exit;
		});
		// the git gc of Clean Up ends
		AppDriver.waitForOutput(work, "pgrep -f 'gi[t] gc' | wc -l", "0");
	}

	private static void selectDirectory(String name) throws InterruptedException {
		AppDriver.waitFor("directory " + name, shells -> {
			final Tree tree = directoriesTree(shells);
			final List<TreeItem> items = tree == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(tree.getItems()));
			// items grows while it is read and the size is checked on each pass. Each item's
			// children are appended behind it, so the search covers the tree level by level.
			for (int i = 0; i < items.size(); i++) {
				final TreeItem item = items.get(i);
				if (item.getText().equals(name)) {
					tree.setSelection(item);
					final Event event = new Event();
					// The event carries the item, as a Selection listener may read the chosen item
					// from the event instead of from the tree.
					event.item = item;
					tree.notifyListeners(SWT.Selection, event);
					return "selected";
				}
				items.addAll(Arrays.asList(item.getItems()));
			}
			return null;
		});
	}

	private static void setFilter(String pattern) throws InterruptedException {
		AppDriver.waitFor("the filter field", shells -> {
			for (Text text : AppDriver.findAll(shells, Text.class)) {
				if ("Filter Files".equals(text.getMessage())) {
					text.setText(pattern);
					return "set";
				}
			}
			return null;
		});
	}

	/**
	 * The match is exact, in count and order, against column 0 and column 1 joined by a space. The
	 * first table in any shell that matches ends the wait.
	 */
	private static void waitForRows(String... expected) throws InterruptedException {
		AppDriver.waitFor("rows " + Arrays.toString(expected), shells -> {
			for (Table table : AppDriver.findAll(shells, Table.class)) {
				final List<String> rows = new ArrayList<>();
				for (TableItem item : table.getItems()) {
					rows.add(item.getText(0) + " " + item.getText(1));
				}
				if (rows.equals(Arrays.asList(expected))) {
					return rows;
				}
			}
			return null;
		});
	}

	private static Tree directoriesTree(Shell[] shells) {
		for (Tree tree : AppDriver.findAll(shells, Tree.class)) {
			// The directories tree is recognised by its root item, which has the repository
			// directory's name.
			if (tree.getItemCount() > 0 && tree.getItem(0).getText().equals(work.getName())) {
				return tree;
			}
		}
		return null;
	}

	private static Tree outputTree(Shell[] shells) {
		for (Tree tree : AppDriver.findAll(shells, Tree.class)) {
			// The Output view's tree is recognised by its first item's data being a ToolbarModel.
			if (tree.getItemCount() > 0 && tree.getItem(0).getData() instanceof ToolbarModel) {
				return tree;
			}
		}
		return null;
	}

	private static ToolbarModel output(Shell[] shells) {
		final Tree tree = outputTree(shells);
		return tree == null ? null : (ToolbarModel) tree.getItem(0).getData();
	}
}
