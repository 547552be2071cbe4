package norterex;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class OpenRepositoryTest {
	@Test
	public void pathArgumentShowsTheRepositoryFilesWithTheirStates() throws Exception {
		final File repository = AppDriver.gitRepository("echo one > a.txt", "echo two > b.txt", "git add . && git commit -qm first",
				"git rm -q a.txt", "echo changed >> b.txt");
		AppDriver.start(repository.getPath());
		AppDriver.runSetupWizard();

		final List<String> rows = AppDriver.fileRows("b.txt");
		assertTrue(rows.toString(), rows.contains("b.txt Modified"));
		assertTrue(rows.toString(), rows.contains("a.txt Removed"));
	}
}
