/*
 * Checks how the app shows Mercurial working copies: file states in the project window, the log of
 * a repository or of a single file, the files a changeset touched, every head and named branch,
 * and a copy opened from a subfolder. Each test builds its own repository with
 * AppDriver.hgRepository, then opens it with the first start or with a second instance given
 * --open or --log. A waitFor callback walks the SWT widget tree until the expected rows appear and
 * returns them as a string to compare.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A Mercurial working copy: its files with their states in the project window, and its log through a later start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OpenHgRepositoryTest {
	@Test
	public void a_hgWorkingCopyShowsFileStatesAndItsLog() throws Exception {
		// Leaves one file of each state: a.txt modified, new.txt added, b.txt removed,
		// untracked.txt untracked; on feature is committed on named branch feature, which also
		// gets a bookmark and a tag.
		final File repository = AppDriver.hgRepository("echo one > a.txt", "echo two > b.txt", "hg commit -qAm first",
				"hg branch -q feature", "hg commit -qm 'on feature'", "hg bookmark mark", "hg tag v1.0",
				"echo changed >> a.txt", "echo new > new.txt", "hg add -q new.txt", "hg rm -q b.txt", "echo loose > untracked.txt");
		AppDriver.start("--open", repository.getPath());
		AppDriver.runSetupWizard();

		// Each row is returned as the file name and its state, joined by a space.
		final List<String> rows = AppDriver.fileRows("a.txt");
		assertTrue(rows.toString(), rows.contains("a.txt Modified"));
		assertTrue(rows.toString(), rows.contains("new.txt Added"));
		assertTrue(rows.toString(), rows.contains("b.txt Removed"));
		assertTrue(rows.toString(), rows.contains("untracked.txt Untracked"));

		assertEquals(0, AppDriver.startSecondInstance("--log", repository.getPath()));
		final String tagged = AppDriver.waitFor("log window", shells -> {
			for (Table table : AppDriver.findAll(shells, Table.class)) {
				for (TableItem item : table.getItems()) {
					// The column count is checked first so that getText(2) is read only in tables
					// that have that column.
					if (table.getColumnCount() > 2 && item.getText(2).equals("on feature")) {
						return item.getText(1) + " " + item.getText(2);
					}
				}
			}
			return null;
		});
		// The row's column 1 must read feature.
		assertEquals("feature on feature", tagged);
	}

	@Test
	public void b_hgFileLogFollowsTheRenameAndLinksItsNearestChangesets() throws Exception {
		// unrelated touches only c.txt, so the log of moved.txt should list just move and,
		// following the rename, add.
		final File repository = AppDriver.hgRepository("echo a > a.txt && hg commit -qAm add", "echo c > c.txt && hg commit -qAm unrelated",
				"hg mv a.txt moved.txt && hg commit -qm move");
		assertEquals(0, AppDriver.startSecondInstance("--log", new File(repository, "moved.txt").getPath()));
		final String rows = AppDriver.waitFor("file log", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, "moved.txt - Log");
			final List<Table> tables = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class);
			// Fewer than two rows means the log is not filled in yet, so the lookup is made again.
			if (tables == null || tables.isEmpty() || tables.get(0).getItemCount() < 2) {
				return null;
			}
			final List<String> texts = new ArrayList<>();
			for (TableItem item : tables.get(0).getItems()) {
				// The parent counts show the file log links each row to the nearest changeset of
				// the same file: move to add (1), skipping unrelated, and add to none (0).
				texts.add(item.getText(2) + " " + ((CommitRow) item.getData()).getParents().size());
			}
			return String.join(", ", texts);
		});
		assertEquals("move 1, add 0", rows);
	}

	@Test
	public void c_hgLogListsTheFilesTheSelectedChangesetChanged() throws Exception {
		// second changes a.txt, renames b.txt to moved.txt, and adds new.txt.
		final File repository = AppDriver.hgRepository("echo a > a.txt && echo b > b.txt && hg commit -qAm first",
				"echo more >> a.txt && hg mv b.txt moved.txt && echo n > new.txt && hg add -q new.txt && hg commit -qm second");
		final String title = repository.getName() + " - Log";
		assertEquals(0, AppDriver.startSecondInstance("--log", repository.getPath()));
		final String files = AppDriver.waitFor("files of second", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, title);
			final List<Table> tables = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class);
			// The log window needs both tables, the changesets and the files of the selected one,
			// and at least both changesets listed.
			if (tables == null || tables.size() < 2 || tables.get(0).getItemCount() < 2) {
				return null;
			}
			final Table commits = tables.get(0);
			// Row 0 is selected and announced only when it is not selected yet, since setSelection
			// fires no event and the callback may run more than once.
			if (commits.getSelectionIndex() != 0) {
				commits.setSelection(0);
				commits.notifyListeners(SWT.Selection, new Event());
			}
			final List<String> texts = new ArrayList<>();
			for (TableItem item : tables.get(1).getItems()) {
				texts.add(item.getText(0) + " " + item.getText(1) + " " + item.getText(3));
			}
			// Returns only once all three changed files are listed.
			return texts.size() == 3 ? String.join(", ", texts) : null;
		});
		// Columns 0, 1 and 3: name, state and rename source with its similarity; empty third
		// fields leave a trailing space.
		assertEquals("a.txt Modified , moved.txt Renamed b.txt (100%), new.txt Added ", files);
	}

	@Test
	public void d_hgLogListsEveryHeadAndNamedBranch() throws Exception {
		// Builds two heads on default (second and pulled, both children of root) and two
		// changesets on branch other, then updates back to second.
		final File repository = AppDriver.hgRepository("echo a > a.txt && hg commit -qAm root", "echo b > b.txt && hg commit -qAm second",
				"hg update -q 0 && echo p > p.txt && hg commit -qAm pulled", "hg update -q 0 && hg branch -q other && echo o > o.txt && hg commit -qAm other1",
				"echo o2 >> o.txt && hg commit -qm other2 && hg update -q 1");
		assertEquals(0, AppDriver.startSecondInstance("--log", repository.getPath()));
		final String rows = AppDriver.waitFor("log window", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, repository.getName() + " - Log");
			final List<Table> tables = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class);
			if (tables == null || tables.isEmpty() || tables.get(0).getItemCount() == 0) {
				return null;
			}
			final List<String> texts = new ArrayList<>();
			for (TableItem item : tables.get(0).getItems()) {
				texts.add(item.getText(2));
			}
			// Sorted, so the comparison ignores the order in which the log lists rows.
			texts.sort(null);
			return String.join(", ", texts);
		});
		// All five changesets are listed, not only the ancestors of the working parent.
		assertEquals("other1, other2, pulled, root, second", rows);
	}

	@Test
	public void e_hgSubfolderOpensTheWholeWorkingCopy() throws Exception {
		final File repository = AppDriver.hgRepository("mkdir sub && echo in > sub/inner.txt && echo top > top.txt && hg commit -qAm first", "echo changed >> top.txt");
		// Opens a subdirectory of the working copy, not its root.
		assertEquals(0, AppDriver.startSecondInstance("--open", new File(repository, "sub").getPath()));
		final List<String> rows = AppDriver.fileRows("top.txt");
		// top.txt lies outside sub, so listing it shows that the whole working copy was opened.
		assertTrue(rows.toString(), rows.contains("top.txt Modified"));
	}
}
