/*
 * Builds a Subversion repository with two revisions and opens a Git repository in the program. It
 * clones the SVN file URL through Project > Clone, then checks the Git history, the working tree
 * and the file contents; it is skipped where svnadmin is absent.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Assume;
import org.junit.Test;

/** Project > Clone of an SVN repository's file URL makes a Git repository with its revisions as commits and its files checked out. */
public class SvnCloneTest {
	@Test
	public void cloningAnSvnUrlMakesGitCommits() throws Exception {
		Assume.assumeTrue("Subversion's svnadmin", new File("/usr/bin/svnadmin").canExecute());
		final File svn = Files.createTempDirectory("svn").toFile();
		// Revision one imports a.txt and dir/b.txt; revision two appends to a.txt and deletes dir,
		// so the clone must end with only a.txt holding two lines.
		AppDriver.sh(svn, "svnadmin create repo && mkdir imp && echo one > imp/a.txt && mkdir imp/dir && echo two > imp/dir/b.txt"
				+ " && svn import -q -m 'svn first' imp file://$PWD/repo && svn co -q file://$PWD/repo wc"
				+ " && cd wc && echo more >> a.txt && svn rm -q dir && svn commit -q -m 'svn second'");
		final File repository = AppDriver.gitRepository("echo one > a.txt", "git add . && git commit -qm first");
		AppDriver.start("--open", repository.getPath());
		AppDriver.runSetupWizard();
		AppDriver.window(repository);

		final File clone = new File(svn, "clone");
		AppDriver.chooseMenuItemLater("Project", "Clone");
		AppDriver.waitFor("Clone dialog", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Clone");
			if (dialog == null) {
				return null;
			}
			final java.util.List<Text> fields = AppDriver.findAll(new Shell[] {dialog}, Text.class);
			fields.get(0).setText("file://" + new File(svn, "repo").getPath());
			fields.get(1).setText(clone.getPath());
			final Button finish = AppDriver.find(new Shell[] {dialog}, Button.class, "Finish");
			// Finish is clicked later on the UI thread so the lambda returns before the clone work
			// begins.
			finish.getDisplay().asyncExec(() -> AppDriver.click(finish));
			return "clone";
		});
		// Expects the subjects newest first, an empty status, ls listing only a.txt, and then its
		// two lines.
		AppDriver.waitForOutput(svn, "cd clone && git log --format=%s && git status --porcelain && ls && cat a.txt", "svn second\nsvn first\na.txt\none\nmore");
		AppDriver.window(clone);
	}
}
