package norterex;

import java.io.File;

import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

/** Branch > Merge on a Mercurial working copy whose branch has two heads: the first-commit MergeDialog merges them, and the tool bar's Commit is enabled once the files view shows the merge. */
public class HgMergeTest {
	@Test
	public void mergesTheTwoHeadsOfTheBranch() throws Exception {
		// other is committed on changeset 0, giving the branch a second head beside second.
		final File repository = AppDriver.hgRepository("echo a > a.txt && hg commit -qAm first", "echo b > b.txt && hg commit -qAm second",
				"hg update -q 0 && echo c > c.txt && hg commit -qAm other");
		AppDriver.start("--open", repository.getPath());
		AppDriver.runSetupWizard();
		AppDriver.window(repository);
		AppDriver.chooseMenuItem("Branch", "Merge");
		AppDriver.fillAndClick("Merge", "Merge");
		// Both heads are parents of the working copy: the merge is done but not committed.
		AppDriver.waitForOutput(repository, "hg log -r 'parents()' --template '{desc} '", "second other");
		// The found item itself is returned, which ends the wait.
		AppDriver.waitFor("Commit enabled in the tool bar", shells -> {
			for (ToolBar bar : AppDriver.findAll(shells, ToolBar.class)) {
				for (ToolItem item : bar.getItems()) {
					if (item.getText().equals("Commit") && item.getEnabled()) {
						return item;
					}
				}
			}
			return null;
		});
	}
}
