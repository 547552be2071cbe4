/*
 * Drives the log window of the app from end to end against real Git repositories. startOnLog
 * builds one shared repository with a merge, a tag, a rename and remote-tracking branches, then
 * opens it with --log. Tests that need their own history build a fresh repository, open it with
 * startSecondInstance and find its window by the title "<directory> - Log". Every look at the
 * widgets goes through AppDriver.waitFor, whose lambda returns null until the awaited state shows.
 * The private helpers pick menu entries by their text, with mnemonics and key labels stripped,
 * post the selection to the display, and read the commit table as each row's message plus its ref
 * names. Tests that use the shared window inherit whatever selection, filter or open windows
 * earlier tests left behind.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;

/** The log window of a Git repository with two branches, a merge, a tag and remote-tracking branches, opened by --log. */
public class LogWindowTest {
	/**
	 * The shared repository that startOnLog builds once; tests compare its git output with what
	 * the window shows.
	 */
	private static File repository;
	/**
	 * Title of the shared log window, the repository's directory name plus " - Log"; commitTable,
	 * setFilter and toggleToolbar look only in this window.
	 */
	private static String title;

	/**
	 * Runs once before all tests, so the window it opens and its state are shared by every test
	 * that uses title.
	 */
	@BeforeClass
	public static void startOnLog() throws Exception {
		// Each string is one shell step. Together they make eight commits: first, add b, zebra
		// work on feature, change a, the no-ff merge tagged v1.0, rename b, edit renamed, and
		// local ahead. The bare clone is made before local ahead, so origin/main stays at edit
		// renamed and origin/feature at zebra work, while main tracks origin/main one commit
		// ahead.
		repository = AppDriver.gitRepository("echo a > a.txt && git add . && git commit -qm first && git branch -M main",
				"echo b > b.txt && git add . && git commit -qm 'add b'", "git checkout -qb feature && echo f > f.txt && git add . && git commit -qm 'zebra work'",
				"git checkout -q main && echo c >> a.txt && git commit -qam 'change a' && git merge -q --no-ff feature -m 'merge feature' && git tag v1.0",
				"git mv b.txt renamed.txt && git commit -qm 'rename b' && echo more >> renamed.txt && git commit -qam 'edit renamed'",
				"git clone -q --bare . ../$(basename $PWD)-origin.git && git remote add origin ../$(basename $PWD)-origin.git && git fetch -q origin",
				"git branch -q -u origin/main && echo x >> a.txt && git commit -qam 'local ahead'");
		title = repository.getName() + " - Log";
		AppDriver.start("--log", repository.getPath());
		// The warning answerer is started before the setup wizard runs and awaited only after it,
		// so it is already waiting when the warning appears; an exit code of 0 is required.
		final Process warning = AppDriver.answerPasswordWarning();
		AppDriver.runSetupWizard();
		assertEquals(0, warning.waitFor());
		// Blocks until all eight rows are loaded, so no test starts on a half-filled table.
		rows(title, 8);
	}

	@Test
	public void graphRowsCarryTheirLabelsAndTheMergeItsParents() throws Exception {
		// Rows come newest first, each message followed by its ref names in the order the row's
		// CommitRow holds them, such as HEAD before main.
		assertEquals("local ahead [HEAD, main], edit renamed [origin/main], rename b [], merge feature [v1.0], change a [], "
				+ "zebra work [feature, origin/feature], add b [], first []", String.join(", ", rows(title, 8)));
		// The parent count is not shown as text, so it is read from the CommitRow stored as the
		// item's data.
		final int parents = AppDriver.waitFor("merge row", shells -> {
			for (TableItem item : commitTable(shells).getItems()) {
				if (item.getText(0).equals("merge feature")) {
					return ((CommitRow) item.getData()).getParents().size();
				}
			}
			// Null while the merge row has not yet appeared, so the poll keeps going.
			return null;
		});
		assertEquals(2, parents);
	}

	@Test
	public void selectingACommitShowsItsDetailsAndChangedFiles() throws Exception {
		final String shown = AppDriver.waitFor("details", shells -> {
			final Table table = commitTable(shells);
			for (int i = 0; i < table.getItemCount(); i++) {
				// Selects and fires only when the row is not already selected, so polls after the
				// first do not fire the selection again.
				if (table.getItem(i).getText(0).equals("zebra work") && table.getSelectionIndex() != i) {
					table.setSelection(i);
					table.notifyListeners(SWT.Selection, null);
				}
			}
			final Shell shell = AppDriver.shellTitled(shells, title);
			final StringBuilder texts = new StringBuilder();
			// The texts of all StyledText widgets are joined with '|' so that one indexOf can look
			// for the message in the details view.
			for (StyledText text : AppDriver.findAll(new Shell[] {shell}, StyledText.class)) {
				texts.append(text.getText()).append('|');
			}
			final List<Table> tables = AppDriver.findAll(new Shell[] {shell}, Table.class);
			// The second table in the window is the files table; while the selection is still
			// being handled it can be empty, so null is used until it has a row.
			final String files = tables.size() > 1 && tables.get(1).getItemCount() > 0 ? tables.get(1).getItem(0).getText(0) : null;
			// Both the details and the files are updated after the selection, so the value is
			// returned only when both show zebra work: its message, and its only added file,
			// f.txt.
			return files != null && files.startsWith("f.txt") && texts.indexOf("zebra work") >= 0 ? texts + files : null;
		});
		assertTrue(shown, shown.contains("Tester <tester@example.com>"));
		// feature~1 is add b, the parent of zebra work; the details must show its 7-character
		// short id.
		assertTrue(shown, shown.contains(AppDriver.sh(repository, "git rev-parse --short=7 feature~1").trim()));
		// Clicks the parent id shown as a link in the details; the selection must then move to
		// that parent's row.
		AppDriver.clickLink(AppDriver.sh(repository, "git rev-parse --short=7 feature~1"));
		// Passes only when exactly one row is selected and its message is add b.
		AppDriver.waitFor("parent selected", shells -> commitTable(shells).getSelectionCount() == 1 && commitTable(shells).getSelection()[0].getText(0).equals("add b") ? "selected" : null);
	}

	@Test
	public void editFilterCommitsShowsTheFilterThatLeavesTheMatchingCommitsAndEmptyShowsAllAgain() throws Exception {
		// Opens the filter field through Edit > Filter Commits before text is typed into it.
		menuBar(title, "Edit", "Filter Commits");
		// "zebra" matches only the message zebra work, so exactly one row must remain, with its
		// two refs.
		setFilter("zebra");
		assertEquals("zebra work [feature, origin/feature]", String.join(", ", rows(title, 1)));
		// Clearing the filter must bring back all eight rows; rows waits for that count.
		setFilter("");
		assertEquals(8, rows(title, 8).size());
	}

	@Test
	public void fileLogFollowsTheRename() throws Exception {
		// A file path instead of a directory opens a log of that file, and the window is titled
		// after the file name.
		assertEquals(0, AppDriver.startSecondInstance("--log", new File(repository, "renamed.txt").getPath()));
		// renamed.txt was b.txt until rename b, so add b appears only because the log follows the
		// rename; three rows means all of its history is shown.
		assertEquals("edit renamed [origin/main], rename b [], add b []", String.join(", ", rows("renamed.txt - Log", 3)));
	}

	@Test
	public void blameCopiesAndOpensTheFileLogAtTheCommitOfItsSelectedLine() throws Exception {
		// A file log of renamed.txt may be left open by another test. Closing it first ensures
		// that the window found later is the one Open Log opens. The lambda returns "closed"
		// either way, so this poll never waits.
		AppDriver.waitFor("no file log", shells -> {
			final Shell open = AppDriver.shellTitled(shells, "renamed.txt - Log");
			if (open != null) {
				open.close();
			}
			return "closed";
		});
		assertEquals(0, AppDriver.startSecondInstance("--blame", new File(repository, "renamed.txt").getPath()));
		// Waits until the blame window exists, because the menu choices below act on it.
		AppDriver.waitFor("blame", shells -> AppDriver.shellTitled(shells, "Blame for renamed.txt"));
		// The selected line of renamed.txt is "b", written by add b, so Copy Commit ID must copy
		// that commit's full id.
		AppDriver.chooseMenuItem("Edit", "Copy Commit ID");
		assertEquals(AppDriver.sh(repository, "git log -1 --format=%H --grep='add b'"), AppDriver.clipboard());
		AppDriver.chooseMenuItem("Edit", "Copy Commit Message");
		// The copied message carries a trailing newline after the subject.
		assertEquals("add b\n", AppDriver.clipboard());
		AppDriver.chooseMenuItem("Log", "Open Log");
		// Waits until the file log opened from blame has one selected row and a filled files
		// table; both update after the window opens.
		final String selected = AppDriver.waitFor("selected commit", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, "renamed.txt - Log");
			final List<Table> tables = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class);
			return tables == null || tables.get(0).getSelectionCount() != 1 || tables.get(1).getItemCount() == 0 ? null
				: tables.get(0).getSelection()[0].getText(0) + ": " + tables.get(1).getItem(0).getText(0) + " " + tables.get(1).getItemCount();
		});
		// The selected row must be add b, and its files table must show the single file under its
		// name at that commit, b.txt, not renamed.txt.
		assertEquals("add b: b.txt 1", selected);
	}

	@Test
	public void graphMenuAddsBranchAndTagAtACommitChecksItOutAndCopiesItsId() throws Exception {
		// A separate two-commit repository, one then two, so that the branch, tag and checkout
		// made here leave the shared repository untouched.
		final File other = AppDriver.gitRepository("echo a > a.txt && git add . && git commit -qm one && git branch -M main",
				"echo b > b.txt && git add . && git commit -qm two");
		final String otherTitle = other.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", other.getPath()));
		rows(otherTitle, 2);
		// The context menu is opened on the row of one; graphMenu selects that row first, so the
		// new branch is placed there.
		graphMenu(otherTitle, "one", "Add Branch");
		// Fills the dialog titled "Add branch to selected commit" with at-one and presses Add
		// Branch.
		AppDriver.fillAndClick("Add branch to selected commit", "Add Branch", "at-one");
		// main~1 is the commit one, so the new branch must point there.
		AppDriver.waitForOutput(other, "git rev-parse at-one", AppDriver.sh(other, "git rev-parse main~1"));
		graphMenu(otherTitle, "one", "Add Tag");
		// The tag dialog has two text fields, filled directly: the first with the tag name and the
		// second with its message.
		AppDriver.waitFor("Add Tag dialog", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Add Tag");
			if (dialog == null) {
				return null;
			}
			final List<Text> fields = AppDriver.findAll(new Shell[] {dialog}, Text.class);
			fields.get(0).setText("v-one");
			fields.get(1).setText("the first");
			final Button add = AppDriver.find(new Shell[] {dialog}, Button.class, "Add Tag");
			// The click is posted with asyncExec, so the dialog's handler runs after this poll
			// returns instead of inside it.
			dialog.getDisplay().asyncExec(() -> AppDriver.click(add));
			return "clicked";
		});
		// Lists each tag as its short name and message subject, so "v-one the first" shows the
		// annotation was stored.
		AppDriver.waitForOutput(other, "git tag -l --format='%(refname:short) %(contents:subject)'", "v-one the first");
		// The Output view must list both finished tasks under their titles before Clear Output is
		// chosen.
		outputTasks(otherTitle, "Add Branch (done), Tag (done)");
		menuBar(otherTitle, "Edit", "Clear Output");
		// After Clear Output, the Output group must have no tasks left, which joins to the empty
		// string.
		outputTasks(otherTitle, "");
		// The graph refreshes after the branch is added, so this waits until at-one appears in a
		// row label before checking it out.
		AppDriver.waitFor("labels of one", shells -> String.join(", ", rowsNow(shells, otherTitle)).contains("at-one") ? "shown" : null);
		graphMenu(otherTitle, "one", "Check Out");
		// HEAD must be a symbolic ref to at-one, which shows the branch was checked out rather
		// than the bare commit.
		AppDriver.waitForOutput(other, "git symbolic-ref --short HEAD", "at-one");
		graphMenu(otherTitle, "two", "Copy ID");
		// Copy ID on two copies the id of main, which still points at two.
		assertEquals(AppDriver.sh(other, "git rev-parse main"), AppDriver.clipboard());
	}

	@Test
	public void mailmapMapsTheAuthorInTheAuthorColumnAndTheDetails() throws Exception {
		// The .mailmap maps the test author's email to another name, and it is committed in the
		// only commit.
		final File mapped = AppDriver.gitRepository("printf 'tester@example.com = Real Name <real@example.com>\\n' > .mailmap && git add . && git commit -qm mapped");
		final String mappedTitle = mapped.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", mapped.getPath()));
		rows(mappedTitle, 1);
		final String author = AppDriver.waitFor("mapped author", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, mappedTitle);
			// Selecting row 0 fills the details; selection is fired only when it is not already
			// set.
			final Table table = AppDriver.findAll(new Shell[] {shell}, Table.class).get(0);
			if (table.getSelectionIndex() != 0) {
				table.setSelection(0);
				table.notifyListeners(SWT.Selection, null);
			}
			for (StyledText text : AppDriver.findAll(new Shell[] {shell}, StyledText.class)) {
				if (text.getText().contains("Real Name <real@example.com>")) {
					// The author column is at index 2; it is read only once the details show the
					// mapped identity, so both views are checked in one pass.
					return table.getItem(0).getText(2);
				}
			}
			return null;
		});
		assertEquals("Real Name", author);
	}

	@Test
	public void compareWithLocalShowsHowTheWorkingTreeDiffersFromTheCommit() throws Exception {
		// The appended line is never committed, so the working tree differs from the single
		// commit.
		final File changed = AppDriver.gitRepository("echo a > a.txt && git add . && git commit -qm one && echo local >> a.txt");
		final String changedTitle = changed.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", changed.getPath()));
		rows(changedTitle, 1);
		// The diff window is titled with the first 8 characters of the commit id.
		final String diffTitle = AppDriver.sh(changed, "git rev-parse HEAD").substring(0, 8) + " compared with the working tree";
		graphMenu(changedTitle, "one", "Compare with Local");
		final String diff = AppDriver.waitFor("diff window", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, diffTitle);
			return shell == null ? null : AppDriver.findAll(new Shell[] {shell}, StyledText.class).get(0).getText();
		});
		// The line added only in the working tree must show as an addition.
		assertTrue(diff, diff.contains("+local"));
	}

	@Test
	public void layoutsAndTheWindowMenuArrangeTheViews() throws Exception {
		final File laidOut = AppDriver.gitRepository("echo a > a.txt && git add . && git commit -qm one");
		final String laidOutTitle = laidOut.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", laidOut.getPath()));
		rows(laidOutTitle, 1);
		// The default layout places the files table below the details.
		assertEquals("files below details", arrangement(laidOutTitle));
		// Window > Files toggles the files table: the first choice hides it, and the second,
		// before the perspective switch, shows it again.
		windowMenu(laidOutTitle, "Files");
		assertEquals("files hidden", arrangement(laidOutTitle));
		windowMenu(laidOutTitle, "Files");
		// The review perspective moves the files table beside the details.
		windowMenu(laidOutTitle, "Review Perspective");
		assertEquals("files beside details", arrangement(laidOutTitle));
		windowMenu(laidOutTitle, "Main Perspective");
		assertEquals("files below details", arrangement(laidOutTitle));
	}

	@Test
	public void viewShowToolbarHidesAndShowsTheToolBar() throws Exception {
		// Hides and then shows the tool bar, so the shared window ends in its starting state.
		assertEquals("hidden", toggleToolbar(false));
		assertEquals("shown", toggleToolbar(true));
	}

	@Test
	public void customizedToolBarIsKeptInTheSettingsAndTheOpenWindowFollowsIt() throws Exception {
		menuBar(title, "Edit", "Customize");
		AppDriver.waitFor("toolbar tab", shells -> {
			final Shell customize = AppDriver.shellTitled(shells, "Customize");
			if (customize == null) {
				return null;
			}
			// Tab index 1 is the one whose two tables are used below for the tool bar lists.
			AppDriver.findAll(new Shell[] {customize}, TabFolder.class).get(0).setSelection(1);
			return "shown";
		});
		AppDriver.waitFor("toolbar lists", shells -> {
			final Shell[] customize = {AppDriver.shellTitled(shells, "Customize")};
			final List<Table> tables = AppDriver.findAll(customize, Table.class);
			// Waits until the tab shows both lists; by the code below, table 0 holds items that
			// can be added and table 1 holds the current tool bar.
			if (tables.size() != 2) {
				return null;
			}
			// Each pair is an item's text and the button that moves it: Copy ID is added from
			// table 0, and Rebase is removed from table 1.
			for (String[] move : new String[][] {{"Copy ID", "Add >>"}, {"Rebase", "<< Remove"}}) {
				final Table table = tables.get(move[1].startsWith("Add") ? 0 : 1);
				for (int i = 0; i < table.getItemCount(); i++) {
					if (table.getItem(i).getText(0).equals(move[0])) {
						table.setSelection(i);
						// Fires Selection after setSelection, because setting the selection from
						// code alone fires no event and the move buttons act on the selected item.
						table.notifyListeners(SWT.Selection, new Event());
					}
				}
				AppDriver.click(AppDriver.find(customize, Button.class, move[1]));
			}
			AppDriver.click(AppDriver.find(customize, Button.class, "OK"));
			return "customized";
		});
		// Waits until the open window's tool bar is rebuilt with Copy ID; Rebase must then be
		// gone.
		final String buttons = AppDriver.waitFor("rebuilt tool bar", shells -> {
			final StringBuilder texts = new StringBuilder();
			for (ToolBar toolBar : AppDriver.findAll(new Shell[] {AppDriver.shellTitled(shells, title)}, ToolBar.class)) {
				for (ToolItem item : toolBar.getItems()) {
					texts.append(item.getText()).append(',');
				}
			}
			return texts.indexOf("Copy ID") >= 0 ? texts.toString() : null;
		});
		assertTrue(buttons, !buttons.contains("Rebase"));
		// The customized tool bar is also written to ui-config.xml under the test home. It must
		// list log.copyId and a "-" entry, and must not list log.rebase.
		final String stored = new String(Files.readAllBytes(AppDriver.HOME.toPath().resolve(".norterex/1/ui-config.xml")));
		assertTrue(stored, stored.contains("<item>log.copyId</item>") && !stored.contains("<item>log.rebase</item>") && stored.contains("<item>-</item>"));
	}

	@Test
	public void deleteIsEnabledOnlyOnACommitWithASoleRef() throws Exception {
		final String enabled = AppDriver.waitFor("Delete states", shells -> {
			final Table table = commitTable(shells);
			final List<String> states = new ArrayList<>();
			for (int i = 0; i < table.getItemCount(); i++) {
				// Matches the two rows compared: merge feature, which has only the tag v1.0, and
				// zebra work, which has feature and origin/feature.
				if (table.getItem(i).getText(0).matches("merge feature|zebra work")) {
					table.setSelection(i);
					table.notifyListeners(SWT.Selection, new Event());
					// Reads Branch > Delete right after each row is selected; Delete is enabled
					// only where the row has a single ref, which gives "merge feature true, zebra
					// work false".
					states.add(table.getItem(i).getText(0) + " " + menuEntry(AppDriver.shellTitled(shells, title), "Branch", "Delete").isEnabled());
				}
			}
			return String.join(", ", states);
		});
		assertEquals("merge feature true, zebra work false", enabled);
	}

	@Test
	public void noTwoMenuEntriesShowOneKey() throws Exception {
		final String twice = AppDriver.waitFor("menu keys", shells -> {
			final Map<String, String> seen = new HashMap<>();
			final List<String> found = new ArrayList<>();
			for (MenuItem top : AppDriver.shellTitled(shells, title).getMenuBar().getItems()) {
				// Firing Show first lets a menu that fills or updates its entries on show do so
				// before they are read.
				top.getMenu().notifyListeners(SWT.Show, new Event());
				for (MenuItem entry : top.getMenu().getItems()) {
					// An entry's text holds its label and, after a tab, its key, such as
					// "Copy\tCtrl+C"; entries with no tab have no key and are skipped.
					final String[] textAndKey = entry.getText().split("\t");
					// put returns the label already stored for the same key, so a non-null value
					// means two entries show that key.
					final String other = textAndKey.length > 1 ? seen.put(textAndKey[1], textAndKey[0]) : null;
					if (other != null) {
						found.add(other + " and " + textAndKey[0] + ": " + textAndKey[1]);
					}
				}
			}
			return found.toString();
		});
		// The toString of an empty list is "[]", which means no key was found twice.
		assertEquals("[]", twice);
	}

	@Test
	public void pushOfSeveralCommitsPushesTheBranchOnceWithoutError() throws Exception {
		// The first repository gets w1, and its clone "-c" gets c6 local. The first repository
		// then gets w7 remote and detaches HEAD, so its main is not checked out and can take a
		// push. The clone fetches and merges, which leaves it four commits with main two ahead.
		final File remote = AppDriver.gitRepository("echo a > a && git add . && git commit -qm w1 && git branch -M main",
				"git clone -q . ../$(basename $PWD)-c && cd ../$(basename $PWD)-c && git config user.name Tester && git config user.email tester@example.com"
				+ " && echo c > c && git add . && git commit -qm 'c6 local'",
				"git commit -q --allow-empty -m 'w7 remote' && git checkout -q --detach",
				"cd ../$(basename $PWD)-c && git fetch -q && git merge --no-edit -q origin/main");
		final File clone = new File(remote.getPath() + "-c");
		final String cloneTitle = clone.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", clone.getPath()));
		// Four rows in the clone: the merge, w7 remote, c6 local and w1.
		rows(cloneTitle, 4);
		// The message-box clicker is started before Push so it is waiting if any box shows up.
		final Process box = AppDriver.clickMessageBox(2);
		menuBar(cloneTitle, "File", "Push");
		// The push has landed once the remote's main equals the clone's main.
		AppDriver.waitForOutput(remote, "git rev-parse main", AppDriver.sh(clone, "git rev-parse main"));
		// The clicker must still be waiting after 3 seconds; an exit within that time means a
		// message box showed during the push.
		assertFalse("a message box showed", box.waitFor(3, TimeUnit.SECONDS));
		box.destroy();
	}

	// chooses View > Show Toolbar of the log window, then waits until its tool bar and the item's check mark are as visible says
	private static String toggleToolbar(boolean visible) throws InterruptedException {
		// Chooses the entry only when its check differs from visible. The check is set here
		// because firing Selection from code does not toggle it, and the handler reads it.
		AppDriver.waitFor("View > Show Toolbar", shells -> {
			final MenuItem entry = showToolbarItem(AppDriver.shellTitled(shells, title));
			if (entry == null || !entry.isEnabled() || entry.getSelection() == visible) {
				return null;
			}
			entry.setSelection(!entry.getSelection());
			entry.getDisplay().asyncExec(() -> entry.notifyListeners(SWT.Selection, new Event()));
			return "chosen";
		});
		// Waits until the tool bar, the check mark and the layout all match visible, and returns
		// "shown" or "hidden" for the caller to assert.
		return AppDriver.waitFor("tool bar " + (visible ? "shown" : "hidden"), shells -> {
			final Shell shell = AppDriver.shellTitled(shells, title);
			boolean shown = false;
			for (org.eclipse.swt.widgets.ToolBar toolBar : AppDriver.findAll(new Shell[] {shell}, org.eclipse.swt.widgets.ToolBar.class)) {
				for (org.eclipse.swt.widgets.ToolItem item : toolBar.getItems()) {
					// The tool bar counts as shown only when one of its items is Push and that
					// tool bar is visible.
					shown |= item.getText().equals("Push") && toolBar.isVisible();
				}
			}
			// The shell's second child is the control laid out below the tool bar; its y is
			// checked only when the tool bar is hidden.
			final Control below = shell.getChildren()[1];
			// hidden, it leaves no empty row above the views
			return shown == visible && showToolbarItem(shell).getSelection() == visible && (visible || below.getBounds().y == 0) ? (shown ? "shown" : "hidden") : null;
		});
	}

	/**
	 * Returns View > Show Toolbar of the shell, or null when the shell is null or has no such
	 * entry. The View menu is fired Show first so its entries are up to date when read.
	 */
	private static MenuItem showToolbarItem(Shell shell) {
		for (MenuItem top : shell == null ? new MenuItem[0] : shell.getMenuBar().getItems()) {
			if (top.getText().replace("&", "").equals("View")) {
				top.getMenu().notifyListeners(SWT.Show, new Event());
				for (MenuItem entry : top.getMenu().getItems()) {
					if (entry.getText().replaceAll("\\t.*", "").replace("&", "").equals("Show Toolbar")) {
						return entry;
					}
				}
			}
		}
		return null;
	}

	@Test
	public void branchesViewListsTheLocalBranchesAndTags() throws Exception {
		final String refs = AppDriver.waitFor("branches view", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, title);
			final List<String> names = new ArrayList<>();
			// Top-level tree items are groups such as Local Branches and Tags, and their children
			// are the refs; each is recorded as "group: ref".
			for (Tree tree : AppDriver.findAll(new Shell[] {shell}, Tree.class)) {
				for (TreeItem group : tree.getItems()) {
					for (TreeItem item : group.getItems()) {
						names.add(group.getText() + ": " + item.getText());
					}
				}
			}
			// Waits for the tag entry, which makes sure the groups are filled before the branch
			// names are checked.
			return names.contains("Tags: v1.0") ? names.toString() : null;
		});
		assertTrue(refs, refs.contains("Local Branches: feature") && refs.contains("Local Branches: main"));
	}

	@Test
	public void revealCommitSelectsTheCommitOfTheTagSelectedInTheBranchesView() throws Exception {
		AppDriver.waitFor("v1.0 selected", shells -> {
			final Table table = commitTable(shells);
			// Selects the last row, first, so that Reveal Commit has to move the selection to
			// pass.
			table.setSelection(table.getItemCount() - 1);
			table.notifyListeners(SWT.Selection, new Event());
			for (Tree tree : AppDriver.findAll(new Shell[] {AppDriver.shellTitled(shells, title)}, Tree.class)) {
				for (TreeItem group : tree.getItems()) {
					for (TreeItem item : group.getItems()) {
						if (item.getText().equals("v1.0")) {
							// Selecting v1.0 in the Branches view gives Edit > Reveal Commit a ref
							// to reveal.
							tree.setSelection(item);
							tree.notifyListeners(SWT.Selection, new Event());
							return "selected";
						}
					}
				}
			}
			return null;
		});
		menuBar(title, "Edit", "Reveal Commit");
		// v1.0 tags merge feature, so that row must become the only selected one.
		AppDriver.waitFor("tagged commit selected", shells -> commitTable(shells).getSelectionCount() == 1
			&& commitTable(shells).getSelection()[0].getText(0).equals("merge feature") ? "selected" : null);
	}

	@Test
	public void blameOfAFileChangedOnBothSidesOfAMergeNamesTheCommitOfEachSide() throws Exception {
		final File merged = AppDriver.gitRepository("printf '1\\n2\\n3\\n' > m.txt && git add . && git commit -qm one && git branch -M main",
				"git checkout -qb side && sed -i 's/3/3 side/' m.txt && git commit -qam side",
				"git checkout -q main && sed -i 's/1/1 main/' m.txt && git commit -qam main && git merge -q --no-ff side -m merge");
		assertEquals(0, AppDriver.startSecondInstance("--blame", new File(merged, "m.txt").getPath()));
		assertEquals(AppDriver.sh(merged, "for c in main^1 main^1^ side; do git rev-parse $c | cut -c1-8; done").trim().replace('\n', ' '), blameCommits("m.txt", 3));
	}

	@Test
	public void blameOfAFileRenamedUnchangedOutOfTheFirstCommitNamesTheFirstCommit() throws Exception {
		// a.txt is moved to b.txt without a change to its content.
		final File moved = AppDriver.gitRepository("echo a > a.txt && git add . && git commit -qm add && git branch -M main",
				"git mv a.txt b.txt && git commit -qm move");
		assertEquals(0, AppDriver.startSecondInstance("--blame", new File(moved, "b.txt").getPath()));
		// The single line must be blamed on the first commit, main^, not on move.
		assertEquals(AppDriver.sh(moved, "git rev-parse main^ | cut -c1-8"), blameCommits("b.txt", 1));
	}

	// the commits of the lines of the blame window of the file, once it shows all of them; the window is closed then
	private static String blameCommits(String file, int lines) throws InterruptedException {
		// Waits until the blame table has exactly lines rows; column 0 holds each line's commit.
		// The window is closed so that a later blame of the same file name is not confused with
		// this one.
		return AppDriver.waitFor("blame of " + file, shells -> {
			final Shell shell = AppDriver.shellTitled(shells, "Blame for " + file);
			final List<Table> tables = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class);
			if (tables == null || tables.isEmpty() || tables.get(0).getItemCount() != lines) {
				return null;
			}
			final List<String> commits = new ArrayList<>();
			for (TableItem item : tables.get(0).getItems()) {
				commits.add(item.getText(0));
			}
			shell.close();
			return String.join(" ", commits);
		});
	}

	@Test
	public void logOfARepositoryWithoutCommitsShowsAnEmptyCommitList() throws Exception {
		// A repository with no commits at all.
		final File empty = AppDriver.gitRepository();
		assertEquals(0, AppDriver.startSecondInstance("--log", empty.getPath()));
		// Waits only until the table exists, then requires it to have zero rows; the cast unboxes
		// the returned count for assertEquals.
		assertEquals(0, (int) AppDriver.waitFor("empty log", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, empty.getName() + " - Log");
			final List<Table> tables = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class);
			return tables == null || tables.isEmpty() ? null : tables.get(0).getItemCount();
		}));
	}

	@Test
	public void revertOfTheSelectedCommitCommitsItsReverse() throws Exception {
		// dave rewrites f.txt, and later adds a.txt without touching f.txt, so reverting dave
		// alone must bring back beta.
		final File reverted = AppDriver.gitRepository("echo beta > f.txt && git add . && git commit -qm one && git branch -M main",
				"echo 'BETA by dave' > f.txt && git commit -qam dave", "echo a > a.txt && git add . && git commit -qm later");
		final String revertedTitle = reverted.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", reverted.getPath()));
		rows(revertedTitle, 3);
		// Copy ID is used here only for its side effect of selecting the dave row, which Branch >
		// Revert then acts on.
		graphMenu(revertedTitle, "dave", "Copy ID");
		// The message-box clicker is started before Revert and awaited after it, so the box Revert
		// shows gets answered.
		final Process ok = AppDriver.clickMessageBox(3);
		menuBar(revertedTitle, "Branch", "Revert");
		ok.waitFor();
		// The newest commit must be git's default "Revert \"dave\"" message, with f.txt back to
		// beta.
		AppDriver.waitForOutput(reverted, "git log -1 --format=%s && cat f.txt", "Revert \"dave\"\nbeta");
	}

	@Test
	public void revertOfAMergeCommitRevertsItAgainstTheChosenParent() throws Exception {
		// feature adds f.txt and main adds b.txt before the no-ff merge.
		final File merged = AppDriver.gitRepository("echo a > a.txt && git add . && git commit -qm one && git branch -M main",
				"git checkout -qb feature && echo f > f.txt && git add . && git commit -qm feat",
				"git checkout -q main && echo b > b.txt && git add . && git commit -qm two && git merge -q --no-ff feature -m merge");
		final String mergedTitle = merged.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", merged.getPath()));
		rows(mergedTitle, 4);
		graphMenu(mergedTitle, "merge", "Copy ID");
		menuBar(mergedTitle, "Branch", "Revert");
		// The Revert dialog is accepted with its preselected parent. Only f.txt disappears,
		// leaving a.txt and b.txt, so the merge is reverted against its first parent, main.
		AppDriver.fillAndClick("Revert", "Revert");
		AppDriver.waitForOutput(merged, "git log -1 --format=%s && ls", "Revert \"merge\"\na.txt\nb.txt");
	}

	@Test
	public void rebaseToHeadPutsTheSelectedCommitsOntoTheCheckedOutBranch() throws Exception {
		// feature holds f1 and f2 on base, while main moves on with m1.
		final File rebased = AppDriver.gitRepository("echo a > a && git add . && git commit -qm base && git branch -M main",
				"git checkout -qb feature && echo f1 > f1 && git add . && git commit -qm f1 && echo f2 > f2 && git add . && git commit -qm f2",
				"git checkout -q main && echo m > m && git add . && git commit -qm m1");
		final String rebasedTitle = rebased.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", rebased.getPath()));
		rows(rebasedTitle, 4);
		// Selecting f2 makes the selection the rebase acts on.
		graphMenu(rebasedTitle, "f2", "Copy ID");
		menuBar(rebasedTitle, "Branch", "Rebase...");
		AppDriver.fillAndClick("Rebase to HEAD", "Rebase to HEAD");
		// HEAD must still be main, and main's history must read f2 f1 m1 base: both feature
		// commits are replayed on top of m1.
		AppDriver.waitForOutput(rebased, "git symbolic-ref --short HEAD && git log --format=%s | paste -sd' '", "main\nf2 f1 m1 base");
	}

	@Test
	public void rebaseToHeadContinuedAfterAConflictPutsTheCommitsOntoTheCheckedOutBranch() throws Exception {
		// f1 and m1 both rewrite file a, so replaying f1 onto main conflicts.
		final File rebased = AppDriver.gitRepository("echo a > a && git add . && git commit -qm base && git branch -M main",
				"git checkout -qb feature && echo f1 > a && git commit -qam f1 && echo f2 > f2 && git add . && git commit -qm f2",
				"git checkout -q main && echo m > a && git commit -qam m1");
		final String rebasedTitle = rebased.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", rebased.getPath()));
		rows(rebasedTitle, 4);
		graphMenu(rebasedTitle, "f2", "Copy ID");
		// The conflict is reported in a message box; the clicker started before the rebase
		// dismisses it and must exit with 0.
		final Process dismiss = AppDriver.clickMessageBox(2);
		menuBar(rebasedTitle, "Branch", "Rebase...");
		AppDriver.fillAndClick("Rebase to HEAD", "Rebase to HEAD");
		assertEquals(0, dismiss.waitFor());
		// Resolves the conflict outside the app and stages it, as a user would.
		AppDriver.sh(rebased, "echo resolved > a && git add a");
		// --open on the same repository brings up a window whose Branch > Rebase submenu offers
		// Continue Rebase.
		assertEquals(0, AppDriver.startSecondInstance("--open", rebased.getPath()));
		AppDriver.chooseSubmenuItem("Branch", "Rebase", "Continue Rebase");
		// After continuing, the result must match the rebase without a conflict: HEAD on main with
		// f2 f1 m1 base.
		AppDriver.waitForOutput(rebased, "git symbolic-ref --short HEAD && git log --format=%s | paste -sd' '", "main\nf2 f1 m1 base");
	}

	@Test
	public void showDiffAndResetBranchHereActOnTheSelectedCommit() throws Exception {
		// Each commit appends one line to f.txt: one, then two, then three.
		final File reset = AppDriver.gitRepository("echo one > f.txt && git add . && git commit -qm one && git branch -M main",
				"echo two >> f.txt && git commit -qam two", "echo three >> f.txt && git commit -qam three");
		final String resetTitle = reset.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", reset.getPath()));
		rows(resetTitle, 3);
		// The diff window is titled "Changes of" plus the first 8 characters of the id of two.
		final String diffTitle = "Changes of " + AppDriver.sh(reset, "git rev-parse main~1").substring(0, 8);
		graphMenu(resetTitle, "two", "Show Diff");
		final String diff = AppDriver.waitFor("diff of two", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, diffTitle);
			return shell == null ? null : AppDriver.findAll(new Shell[] {shell}, StyledText.class).get(0).getText();
		});
		// The diff of two adds its own line and must not include anything from the later commit
		// three.
		assertTrue(diff, diff.contains("+two") && !diff.contains("three"));
		final Process ok = AppDriver.clickMessageBox(3);
		graphMenu(resetTitle, "one", "Reset Branch Here");
		ok.waitFor();
		// After Reset Branch Here on one, main's log holds only one, while f.txt keeps its later
		// lines as an unstaged change, " M f.txt".
		AppDriver.waitForOutput(reset, "git log --format=%s main && git status --short", "one\n M f.txt");
	}

	// waits until the Output view of the log window titled windowTitle lists the tasks (their titles and results)
	private static void outputTasks(String windowTitle, String tasks) throws InterruptedException {
		// The Output view is the tree whose only top item is "Output"; its children are the tasks,
		// joined with ", " and compared with tasks.
		AppDriver.waitFor("output " + tasks, shells -> {
			for (Tree tree : AppDriver.findAll(new Shell[] {AppDriver.shellTitled(shells, windowTitle)}, Tree.class)) {
				if (tree.getItemCount() == 1 && tree.getItem(0).getText().equals("Output")) {
					final List<String> listed = new ArrayList<>();
					for (TreeItem task : tree.getItem(0).getItems()) {
						listed.add(task.getText());
					}
					return String.join(", ", listed).equals(tasks) ? "listed" : null;
				}
			}
			return null;
		});
	}

	// where the files table of the log window titled windowTitle is, against its details
	private static String arrangement(String windowTitle) throws InterruptedException {
		// Tables whose second column is titled Comment are dropped. When fewer than two tables
		// remain, the files table is not shown; otherwise it is the second one.
		return AppDriver.waitFor("views of " + windowTitle, shells -> {
			final Shell shell = AppDriver.shellTitled(shells, windowTitle);
			final List<Table> tables = AppDriver.findAll(new Shell[] {shell}, Table.class);
			tables.removeIf(table -> table.getColumnCount() > 1 && table.getColumn(1).getText().equals("Comment"));
			if (tables.size() < 2) {
				return "files hidden";
			}
			final Table files = tables.get(1);
			final StyledText details = AppDriver.findAll(new Shell[] {shell}, StyledText.class).get(0);
			// Compares the screen positions of the top-left corners. When the files table starts
			// lower, it is below. When it starts no lower and further left, it is beside; for
			// example, files at (10, 300) against details at (400, 300) reads "files beside
			// details".
			return files.toDisplay(0, 0).y > details.toDisplay(0, 0).y ? "files below details"
				: files.toDisplay(0, 0).x < details.toDisplay(0, 0).x ? "files beside details" : "files above details";
		});
	}

	// chooses item of the Window menu of the log window titled windowTitle
	private static void windowMenu(String windowTitle, String item) throws InterruptedException {
		menuBar(windowTitle, "Window", item);
	}

	// the entry named item of the menu named menu in the menu bar of shell, as it shows when the menu opens
	private static MenuItem menuEntry(Shell shell, String menu, String item) {
		// Fires Show on the matched menu so any entry states computed on show are current, and
		// returns null when the menu or entry is not found.
		for (MenuItem top : shell.getMenuBar().getItems()) {
			if (top.getText().replace("&", "").equals(menu)) {
				top.getMenu().notifyListeners(SWT.Show, new Event());
				for (MenuItem entry : top.getMenu().getItems()) {
					if (entry.getText().replaceAll("\\t.*", "").replace("&", "").equals(item)) {
						return entry;
					}
				}
			}
		}
		return null;
	}

	// chooses item of the menu named menu in the menu bar of the log window titled windowTitle
	private static void menuBar(String windowTitle, String menu, String item) throws InterruptedException {
		// Entry texts are compared with & mnemonics removed and everything from the tab on cut
		// off. Only an enabled entry is chosen, so a poll that finds it disabled waits for it to
		// become enabled.
		AppDriver.waitFor(menu + " > " + item, shells -> {
			final Shell shell = AppDriver.shellTitled(shells, windowTitle);
			for (MenuItem top : shell.getMenuBar().getItems()) {
				if (top.getText().replace("&", "").equals(menu)) {
					top.getMenu().notifyListeners(SWT.Show, new Event());
					for (MenuItem entry : top.getMenu().getItems()) {
						if (entry.getText().replaceAll("\\t.*", "").replace("&", "").equals(item) && entry.isEnabled()) {
							// The selection is posted with asyncExec so that its handler, which
							// may open a dialog, runs after this poll returns.
							shell.getDisplay().asyncExec(() -> entry.notifyListeners(SWT.Selection, new Event()));
							return "chosen";
						}
					}
				}
			}
			return null;
		});
		// An empty syncExec returns only after the display has run the runnables queued before it,
		// so the posted selection has been dispatched before the caller goes on.
		AppDriver.display().syncExec(() -> { });
	}

	// selects the row of the log window titled windowTitle whose message is message, opens the graph's context menu and chooses item
	private static void graphMenu(String windowTitle, String message, String item) throws InterruptedException {
		// Keeps polling until the window, the row with this message and an enabled entry of that
		// name are all there.
		AppDriver.waitFor(item + " on " + message, shells -> {
			final Shell shell = AppDriver.shellTitled(shells, windowTitle);
			final Table table = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class).get(0);
			for (int i = 0; table != null && i < table.getItemCount(); i++) {
				if (table.getItem(i).getText(0).equals(message)) {
					table.setSelection(i);
					table.notifyListeners(SWT.Selection, new Event());
					final Event detect = new Event();
					detect.x = shell.getLocation().x + 50;
					detect.y = shell.getLocation().y + 50;
					// A MenuDetect event 50 pixels inside the window lets the table prepare its
					// context menu for the selected row. The menu is then hidden right away, since
					// its entries are fired directly.
					table.notifyListeners(SWT.MenuDetect, detect);
					final Menu menu = table.getMenu();
					menu.setVisible(false);
					for (MenuItem entry : menu.getItems()) {
						if (entry.getText().replaceAll("\\t.*", "").replace("&", "").equals(item) && entry.isEnabled()) {
							shell.getDisplay().asyncExec(() -> entry.notifyListeners(SWT.Selection, new Event()));
							return "chosen";
						}
					}
				}
			}
			return null;
		});
		AppDriver.display().syncExec(() -> { });
	}

	/**
	 * Types text into the first Text widget of the shared window, which the filter test shows to
	 * be the commit filter; an empty text clears it.
	 */
	private static void setFilter(String text) throws InterruptedException {
		AppDriver.waitFor("filter", shells -> {
			final Text filter = AppDriver.findAll(new Shell[] {AppDriver.shellTitled(shells, title)}, Text.class).get(0);
			filter.setText(text);
			return "set";
		});
	}

	/**
	 * Returns the first table of the shared window, the commit table, or null while that window is
	 * not found.
	 */
	private static Table commitTable(Shell[] shells) {
		final Shell shell = AppDriver.shellTitled(shells, title);
		return shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class).get(0);
	}

	// the rows of the commit table of the window titled windowTitle as they are, message and labels
	private static List<String> rowsNow(Shell[] shells, String windowTitle) {
		final Shell shell = AppDriver.shellTitled(shells, windowTitle);
		final List<String> rows = new ArrayList<>();
		// Reads the table as it is, without waiting; a missing window gives an empty list, and ref
		// names are read from each row's CommitRow.
		for (TableItem item : shell == null ? new TableItem[0] : AppDriver.findAll(new Shell[] {shell}, Table.class).get(0).getItems()) {
			final List<String> labels = new ArrayList<>();
			for (Object ref : ((CommitRow) item.getData()).getRefs()) {
				labels.add(((CommitRef) ref).getName());
			}
			rows.add(item.getText(0) + " " + labels);
		}
		return rows;
	}

	// the rows of the commit table of the window titled windowTitle, message and labels, once it has count rows
	private static List<String> rows(String windowTitle, int count) throws InterruptedException {
		// Returns only when the commit table has exactly count rows, so the result reflects a
		// finished reload and not one in progress.
		return AppDriver.waitFor(windowTitle, shells -> {
			final Shell shell = AppDriver.shellTitled(shells, windowTitle);
			final List<Table> tables = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class);
			if (tables == null || tables.isEmpty() || tables.get(0).getItemCount() != count) {
				return null;
			}
			final List<String> rows = new ArrayList<>();
			for (TableItem item : tables.get(0).getItems()) {
				final List<String> labels = new ArrayList<>();
				for (Object ref : ((CommitRow) item.getData()).getRefs()) {
					labels.add(((CommitRef) ref).getName());
				}
				// Each row reads as the message, a space, and the ref names in list form, for
				// example "merge feature [v1.0]".
				rows.add(item.getText(0) + " " + labels);
			}
			return rows;
		});
	}

	@Test
	public void uncheckingABranchInTheBranchesViewLeavesItsOwnCommitsOutOfTheGraph() throws Exception {
		// feature holds f1 and f2 on base, and main has m1, so f1 and f2 are reachable only from
		// feature.
		final File diverged = AppDriver.gitRepository("echo a > a && git add . && git commit -qm base && git branch -M main",
				"git checkout -qb feature && echo f > f && git add . && git commit -qm f1 && echo g >> f && git commit -qam f2",
				"git checkout -q main && echo m > m && git add . && git commit -qm m1");
		final String divergedTitle = diverged.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", diverged.getPath()));
		rows(divergedTitle, 4);
		// Unchecking feature leaves m1 and base; checking it again brings back all four rows,
		// newest first.
		checkBranch(divergedTitle, "feature", false);
		assertEquals("m1 [HEAD, main], base []", String.join(", ", rows(divergedTitle, 2)));
		checkBranch(divergedTitle, "feature", true);
		assertEquals("f2 [feature], f1 [], m1 [HEAD, main], base []", String.join(", ", rows(divergedTitle, 4)));
	}

	@Test
	public void branchesViewMenuDeletesTheSelectedBranchOfACommitWithATag() throws Exception {
		// The commit f1 carries both the branch feature and the tag v-f, and main is checked out.
		final File tagged = AppDriver.gitRepository("echo a > a && git add . && git commit -qm base && git branch -M main",
				"git checkout -qb feature && echo f > f && git add . && git commit -qm f1 && git tag v-f && git checkout -q main");
		final String taggedTitle = tagged.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", tagged.getPath()));
		rows(taggedTitle, 2);
		branchesView(taggedTitle, "feature", "Delete");
		// Deleting the selected branch must leave the tag v-f on that commit in place.
		AppDriver.waitForOutput(tagged, "git branch --format='%(refname:short)' && git tag", "main\nv-f");
	}

	@Test
	public void stashSelectedInTheBranchesViewIsDroppedOrApplied() throws Exception {
		final File stashed = AppDriver.gitRepository("echo a > a && git add . && git commit -qm base && git branch -M main",
				"echo x >> a && git stash -q && echo y >> a && git stash -q");
		final String stashedTitle = stashed.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", stashed.getPath()));
		rows(stashedTitle, 1);
		// Only selects the stash entry, with no context menu, because Drop Stash is then chosen
		// from the Branch menu.
		branchesView(stashedTitle, "stash@{1}: WIP on main", null);
		menuBar(stashedTitle, "Branch", "Drop Stash");
		AppDriver.waitForOutput(stashed, "git stash list | wc -l", "1");
		branchesView(stashedTitle, "stash@{0}: WIP on main", null);
		menuBar(stashedTitle, "Branch", "Apply Stash");
		// Applying stash@{0} puts y after a in the file, and one stash remains listed after the
		// earlier drop.
		AppDriver.waitForOutput(stashed, "cat a && git stash list | wc -l", "a\ny\n1");
	}

	// selects the entry of the Branches view of the log window titled windowTitle whose text starts with entry; then chooses item of its context menu, if any
	private static void branchesView(String windowTitle, String entry, String item) throws InterruptedException {
		AppDriver.waitFor(entry + " > " + item, shells -> {
			for (Tree tree : AppDriver.findAll(new Shell[] {AppDriver.shellTitled(shells, windowTitle)}, Tree.class)) {
				for (TreeItem group : tree.getItems()) {
					for (TreeItem child : group.getItems()) {
						// Matches by prefix, because stash entries show more text after "WIP on
						// main".
						if (child.getText().startsWith(entry)) {
							tree.setSelection(child);
							tree.notifyListeners(SWT.Selection, new Event());
							if (item == null) {
								return "selected";
							}
							// The MenuDetect event carries no position; the menu is hidden and the
							// entry fired directly, as in graphMenu.
							tree.notifyListeners(SWT.MenuDetect, new Event());
							tree.getMenu().setVisible(false);
							for (MenuItem menuItem : tree.getMenu().getItems()) {
								if (menuItem.getText().replaceAll("\\t.*", "").equals(item) && menuItem.isEnabled()) {
									// The chosen entry is posted with asyncExec, and the syncExec
									// after the wait lets it be dispatched before the caller
									// continues.
									tree.getDisplay().asyncExec(() -> menuItem.notifyListeners(SWT.Selection, new Event()));
									return "chosen";
								}
							}
						}
					}
				}
			}
			return null;
		});
		AppDriver.display().syncExec(() -> { });
	}

	@Test
	public void viewIncludeTrackedRemoteBranchesAndGroupCommitsByBranchEachToggleTheirOwnCheckAndRows() throws Exception {
		// c commits a file named after its first argument, with author and committer time set from
		// its second, so base, s1, m1, s2 and m2 get rising times. After cloning, main is reset
		// back one commit, so it stays at m1 while origin/main keeps m2.
		final File tracked = AppDriver.gitRepository("c() { echo $1 > $1 && git add . && GIT_COMMITTER_DATE=2026-01-0$2T10:00:00 GIT_AUTHOR_DATE=2026-01-0$2T10:00:00 git commit -qm $1; }"
				+ " && c base 1 && git branch -M main && git checkout -qb side && c s1 2 && git checkout -q main && c m1 3"
				+ " && git checkout -q side && c s2 4 && git checkout -q main && c m2 5",
				"git clone -q --bare . ../$(basename $PWD)-origin.git && git remote add origin ../$(basename $PWD)-origin.git && git fetch -q origin",
				"git branch -q -u origin/main && git reset -q --hard HEAD~1");
		final String trackedTitle = tracked.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", tracked.getPath()));
		// At the start, m2 is shown only through origin/main, and m1 comes before s2.
		assertEquals("m2 [origin/main], m1 [HEAD, main], s2 [side, origin/side], s1 [], base []", String.join(", ", rows(trackedTitle, 5)));
		menuBar(trackedTitle, "View", "Include Tracked Remote Branches");
		// Turning off Include Tracked Remote Branches drops m2, which only origin/main reaches.
		assertTrue(!rows(trackedTitle, 4).contains("m2 [origin/main]"));
		menuBar(trackedTitle, "View", "Group Commits By Branch");
		// After both toggles, both checks must read false, which also means Group Commits By
		// Branch started checked.
		assertEquals("Include Tracked Remote Branches false, Group Commits By Branch false", viewChecks(trackedTitle));
		menuBar(trackedTitle, "View", "Include Tracked Remote Branches");
		// With grouping off and tracked branches back, the rows follow commit time alone: m2, s2,
		// m1, s1, base.
		assertEquals("m2 [origin/main], s2 [side, origin/side], m1 [HEAD, main], s1 [], base []", String.join(", ", rows(trackedTitle, 5)));
	}

	// the check marks of the View menu's two toggles in the log window titled windowTitle
	private static String viewChecks(String windowTitle) throws InterruptedException {
		// Fires Show on the View menu, then reads the check of each entry whose text starts with
		// one of the two toggle names, cut at its key label.
		return AppDriver.waitFor("View checks", shells -> {
			final List<String> checks = new ArrayList<>();
			for (MenuItem top : AppDriver.shellTitled(shells, windowTitle).getMenuBar().getItems()) {
				if (top.getText().replace("&", "").equals("View")) {
					top.getMenu().notifyListeners(SWT.Show, new Event());
					for (MenuItem entry : top.getMenu().getItems()) {
						if (entry.getText().startsWith("Include Tracked") || entry.getText().startsWith("Group Commits")) {
							checks.add(entry.getText().replaceAll("\\t.*", "") + " " + entry.getSelection());
						}
					}
				}
			}
			return String.join(", ", checks);
		});
	}

	@Test
	public void checkingARemoteBranchTagOrGroupInTheBranchesViewAddsItsCommits() throws Exception {
		// The bare origin keeps feature with f1. Locally, feature is deleted and side gets s1 on
		// base, so the window starts with three rows and f1 reachable only from origin/feature.
		final File cloned = AppDriver.gitRepository("echo a > a && git add . && git commit -qm base && git branch -M main",
				"git checkout -qb feature && echo f > f && git add . && git commit -qm f1 && git checkout -q main && echo m > m && git add . && git commit -qm m1",
				"git clone -q --bare . ../$(basename $PWD)-origin.git && git remote add origin ../$(basename $PWD)-origin.git && git fetch -q origin",
				"git branch -q -D feature && git checkout -qb side HEAD~1 && echo s > s && git add . && git commit -qm s1 && git checkout -q main");
		final String clonedTitle = cloned.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", cloned.getPath()));
		rows(clonedTitle, 3);
		// Checking origin/feature in the Branches view adds f1 under its remote name.
		checkBranch(clonedTitle, "origin/feature", true);
		assertTrue(rows(clonedTitle, 4).contains("f1 [origin/feature]"));
		checkBranch(clonedTitle, "side", false);
		checkBranch(clonedTitle, "main", false);
		assertTrue(!rows(clonedTitle, 3).contains("s1 [side]"));
		// Checking side again must bring s1 back into the graph.
		checkBranch(clonedTitle, "side", true);
		assertTrue(rows(clonedTitle, 4).contains("s1 [side]"));
	}

	@Test
	public void aBranchMadeOutsideIsListedInTheBranchesViewAndShownAfterRefresh() throws Exception {
		final File outside = AppDriver.gitRepository("echo a > a && git add . && git commit -qm base && git branch -M main",
				"git checkout -qb feature && echo f > f && git add . && git commit -qm f1 && git checkout -q main && echo m > m && git add . && git commit -qm m1",
				"git tag v1 feature && git branch -q -D feature");
		final String outsideTitle = outside.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", outside.getPath()));
		rows(outsideTitle, 2);
		// The branch is made by git outside the app, so it appears only after View > Refresh.
		AppDriver.sh(outside, "git branch feature v1");
		menuBar(outsideTitle, "View", "Refresh");
		assertTrue(rows(outsideTitle, 3).contains("f1 [feature, v1]"));
		// Unchecking the new branch must drop f1 again, back to two rows.
		checkBranch(outsideTitle, "feature", false);
		rows(outsideTitle, 2);
	}

	// checks or unchecks the branch named branch in the Branches view of the log window titled windowTitle, as a click on its check box does
	private static void checkBranch(String windowTitle, String branch, boolean checked) throws InterruptedException {
		// Acts only on an item whose check differs from checked. It sets the check itself and
		// fires a Selection event with that item and the CHECK detail, the form a click on a tree
		// check box takes, because setChecked alone sends no event.
		AppDriver.waitFor(branch + " checked " + checked, shells -> {
			for (Tree tree : AppDriver.findAll(new Shell[] {AppDriver.shellTitled(shells, windowTitle)}, Tree.class)) {
				for (TreeItem group : tree.getItems()) {
					for (TreeItem item : group.getItems()) {
						if (item.getText().equals(branch) && item.getChecked() != checked) {
							item.setChecked(checked);
							final Event event = new Event();
							event.item = item;
							event.detail = SWT.CHECK;
							tree.notifyListeners(SWT.Selection, event);
							return "clicked";
						}
					}
				}
			}
			return null;
		});
	}
}
