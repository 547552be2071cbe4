package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

/** A Mercurial working copy: its files with their states in the project window, and its log through a later start. */
public class OpenHgRepositoryTest {
	@Test
	public void hgWorkingCopyShowsFileStatesAndItsLog() throws Exception {
		final File repository = AppDriver.hgRepository("echo one > a.txt", "echo two > b.txt", "hg commit -qAm first",
				"hg branch -q feature", "hg commit -qm 'on feature'", "hg bookmark mark", "hg tag v1.0",
				"echo changed >> a.txt", "echo new > new.txt", "hg add -q new.txt", "hg rm -q b.txt", "echo loose > untracked.txt");
		AppDriver.start("--open", repository.getPath());
		AppDriver.runSetupWizard();

		final List<String> rows = AppDriver.fileRows("a.txt");
		assertTrue(rows.toString(), rows.contains("a.txt Modified"));
		assertTrue(rows.toString(), rows.contains("new.txt Added"));
		assertTrue(rows.toString(), rows.contains("b.txt Removed"));
		assertTrue(rows.toString(), rows.contains("untracked.txt Untracked"));

		assertEquals(0, AppDriver.startSecondInstance("--log", repository.getPath()));
		final String tagged = AppDriver.waitFor("log window", shells -> {
			for (Table table : AppDriver.findAll(shells, Table.class)) {
				for (TableItem item : table.getItems()) {
					if (table.getColumnCount() > 2 && item.getText(2).equals("on feature")) {
						return item.getText(1) + " " + item.getText(2);
					}
				}
			}
			return null;
		});
		assertEquals("feature on feature", tagged);
	}
}
