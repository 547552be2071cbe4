package norterex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Project > Open Repository on plain directories offers to initialize them; the window then shows the new Git or Mercurial repository; Project > Clone of the Mercurial one. */
public class InitRepositoryTest {
	@Test
	public void openingPlainDirectoriesInitializesGitAndMercurial() throws Exception {
		// The app starts on an existing Git repository so that a window and the setup wizard are
		// done before the plain directories are opened from its menu.
		final File repository = AppDriver.gitRepository("echo one > a.txt", "git add . && git commit -qm first");
		AppDriver.start("--open", repository.getPath());
		AppDriver.runSetupWizard();
		AppDriver.window(repository);

		final File gitDirectory = Files.createTempDirectory("plain").toFile();
		openAndInit(gitDirectory, "Git");
		AppDriver.waitForOutput(gitDirectory, "git status --porcelain && echo clean", "clean");
		AppDriver.window(gitDirectory);

		final File hgDirectory = Files.createTempDirectory("plain").toFile();
		openAndInit(hgDirectory, "Mercurial");
		AppDriver.waitForOutput(hgDirectory, "hg status && echo clean", "clean");
		AppDriver.window(hgDirectory);
		// Initializing the Mercurial directory must leave the earlier Git one with no changes.
		assertEquals("", AppDriver.sh(gitDirectory, "git status --porcelain"));

		// Project > Clone of the Mercurial repository: the first-commit CloneAction, then the window shows the clone
		AppDriver.sh(hgDirectory, "echo h > h.txt && hg commit -qAm 'hg first'");
		// A sibling path that does not exist yet, for the clone to create.
		final File clone = new File(hgDirectory.getParentFile(), hgDirectory.getName() + "-clone");
		AppDriver.chooseMenuItemLater("Project", "Clone");
		AppDriver.waitFor("Clone dialog", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Clone");
			if (dialog == null) {
				return null;
			}
			// The first Text field is taken as the source and the second as the destination.
			final java.util.List<Text> fields = AppDriver.findAll(new Shell[] {dialog}, Text.class);
			fields.get(0).setText(hgDirectory.getPath());
			fields.get(1).setText(clone.getPath());
			later(AppDriver.find(new Shell[] {dialog}, Button.class, "Finish"));
			return "clone";
		});
		AppDriver.waitForOutput(clone, "hg log --template '{desc}'", "hg first");
		AppDriver.window(clone);
	}

	// Project > Open Repository on the directory, the type chosen in the question, then Finish on the project page
	static void openAndInit(File directory, String type) throws InterruptedException {
		AppDriver.chooseMenuItem("Project", "Open Repository");
		AppDriver.waitFor("Open Repository dialog", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, OpenRepositoryDialog.getTitle());
			// Waits until the dialog has its Text field as well as its title.
			if (dialog == null || AppDriver.findAll(new Shell[] {dialog}, Text.class).isEmpty()) {
				return null;
			}
			AppDriver.findAll(new Shell[] {dialog}, Text.class).get(0).setText(directory.getPath());
			later(AppDriver.find(new Shell[] {dialog}, Button.class, "Next >"));
			return "next";
		});
		AppDriver.waitFor(type + " button", shells -> {
			final Button button = AppDriver.find(shells, Button.class, type);
			if (button != null) {
				later(button);
			}
			return button;
		});
		AppDriver.waitFor("Finish", shells -> {
			final Button finish = AppDriver.find(shells, Button.class, "Finish");
			// Clicks only once Finish is enabled, and returns null until then.
			if (finish != null && finish.isEnabled()) {
				later(finish);
			}
			return finish != null && finish.isEnabled() ? finish : null;
		});
	}

	// clicks the button once the query returned, as the dialog it opens runs its own event loop
	private static void later(Button button) {
		button.getDisplay().asyncExec(() -> AppDriver.click(button));
	}
}
