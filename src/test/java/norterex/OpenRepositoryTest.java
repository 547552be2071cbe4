/*
 * Opens one Git repository with a removed, a modified, a mode-changed and a renamed file plus two
 * remotes, then checks the file list and a warning the app shows. The setup starts the app once
 * for both tests.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OpenRepositoryTest {
	@BeforeClass
	public static void start() throws Exception {
		// Gives one file each state: a.txt removed, b.txt modified, m.sh changed only in mode, and
		// old.txt renamed in the index to new.txt; the two remotes trigger the multiple remotes
		// warning.
		final File repository = AppDriver.gitRepository("echo one > a.txt", "echo two > b.txt", "echo m > m.sh", "echo r > old.txt", "git add . && git commit -qm first",
				"git rm -q a.txt", "echo changed >> b.txt", "chmod +x m.sh", "git mv old.txt new.txt",
				"git remote add origin ../origin.git && git remote add other ../other.git");
		AppDriver.start(repository.getPath());
		AppDriver.runSetupWizard();
	}

	@Test
	public void a_pathArgumentShowsTheRepositoryFilesWithTheirStates() throws Exception {
		final List<String> rows = AppDriver.fileRows("b.txt");
		assertTrue(rows.toString(), rows.contains("b.txt Modified"));
		assertTrue(rows.toString(), rows.contains("a.txt Removed"));
		assertTrue(rows.toString(), rows.contains("m.sh Modified (File Mode)"));
		// Size and Copied from of the renamed file
		assertEquals("2 old.txt", AppDriver.waitFor("new.txt row", shells -> {
			for (Table table : AppDriver.findAll(shells, Table.class)) {
				for (TableItem item : table.getItems()) {
					// Waits until column 4 of the new.txt row is filled, then reads columns 3 and
					// 5; r plus a newline is 2 bytes.
					if (item.getText(0).equals("new.txt") && !item.getText(4).isEmpty()) {
						return item.getText(3) + " " + item.getText(5);
					}
				}
			}
			return null;
		}));
	}

	@Test
	public void b_repositoryWarningShowsInTheNotificationsArea() throws Exception {
		AppDriver.waitFor("multiple remotes warning", shells -> {
			for (StyledText text : AppDriver.findAll(shells, StyledText.class)) {
				// The warning is matched by its title at the start and by part of its body.
				if (text.getText().startsWith("Multiple Remotes") && text.getText().contains("has multiple remotes defined")) {
					return text;
				}
			}
			return null;
		});
	}
}
