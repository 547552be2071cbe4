/*
 * Runs the program against a loopback update-check server that announces releases 1.0.0 and
 * 99.1.0. It drives Help, Edit, Debug and Project items and checks their effects in the settings
 * files, the log and the windows under the test HOME. One test starts a fresh JVM through main to
 * check that closing the last window ends the program. Items whose dialogs run their own event
 * loop are chosen with chooseLater, and native message boxes are dismissed by xdotool processes.
 * The tests share one open repository, and one test removes it from the project list.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.UpdateCheckServer;

public class ToolsActionsTest {
	/**
	 * Serves the releases file; built with port 0, it reports the port it took.
	 */
	private static UpdateCheckServer updateServer;
	private static File repository;

	@BeforeClass
	public static void startProgram() throws Exception {
		final File releases = File.createTempFile("releases", ".properties");
		Files.write(releases.toPath(), "1.0.0=http://127.0.0.1/norterex-1.0.0.tar.gz\n99.1.0=http://127.0.0.1/norterex-99.1.0.tar.gz\n".getBytes(StandardCharsets.ISO_8859_1));
		updateServer = new UpdateCheckServer(0, releases);
		// The program finds the local server through this property;
		// aFailedUpdateCheckShowsTheErrorReport swaps it and then restores it.
		System.setProperty("updateCheckUrl", "http://127.0.0.1:" + updateServer.getPort() + "/update-check");
		repository = AppDriver.gitRepository("echo one > a.txt", "git add . && git commit -qm first", "echo two >> a.txt");
		AppDriver.start(repository.getPath());
		AppDriver.runSetupWizard();
		AppDriver.fileRows("a.txt");
	}

	@AfterClass
	public static void stopServer() {
		updateServer.stop();
	}

	@Test
	public void closingTheLastWindowEndsTheProgram() throws Exception {
		// The same java and class path, with this class as the main class, so the child runs main
		// below.
		final List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), ToolsActionsTest.class.getName()));
		final Process process = new ProcessBuilder(command).inheritIO().start();
		// Waits up to 240 seconds and kills the child if it hangs. Exit 0 comes only from the
		// program ending the JVM, because main otherwise exits with 3.
		if (!process.waitFor(240, TimeUnit.SECONDS)) {
			process.destroyForcibly().waitFor();
		}
		assertEquals(0, process.exitValue());
	}

	/** Starts the program in this new JVM, closes its project window and waits for the program to end the JVM. */
	public static void main(String[] args) throws Exception {
		final File repository = AppDriver.gitRepository("echo one > a.txt", "git add . && git commit -qm first", "echo two >> a.txt");
		AppDriver.start(repository.getPath());
		AppDriver.runSetupWizard();
		AppDriver.fileRows("a.txt");
		AppDriver.waitFor("closed window", shells -> {
			for (Shell shell : shells) {
				// Windows with a menu bar are the project windows; dialogs are left alone.
				if (shell.isVisible() && shell.getMenuBar() != null) {
					shell.close();
				}
			}
			return "closed";
		});
		// If the program has not ended the JVM after 60 seconds, exit code 3 makes the parent test
		// fail.
		Thread.sleep(60000);
		System.exit(3);
	}

	@Test
	public void aboutShowsVersionAndLicense() throws Exception {
		AppDriver.chooseMenuItem("Help", "About NorteRex/Hg");
		final String text = AppDriver.waitFor("about dialog", shells -> {
			final Shell about = shell(shells, "About NorteRex/Hg");
			return about == null ? null : labels(about);
		});
		assertTrue(text, text.contains("non-commercial") && text.contains("Build "));
		// Clicks Close while the dialog is there, and stops once a poll finds it gone.
		AppDriver.waitFor("closed about", shells -> {
			final Shell about = shell(shells, "About NorteRex/Hg");
			if (about != null) {
				AppDriver.click(AppDriver.find(new Shell[] {about}, Button.class, "Close"));
			}
			return shell(shells, "About NorteRex/Hg") == null ? "closed" : null;
		});
	}

	/**
	 * Stores a symlinked git path and the system ssh client in the preferences, and expects both
	 * to land in settings.xml.
	 */
	@Test
	public void preferencesStoreTheGitExecutableAndTheSshClient() throws Exception {
		final Path bin = Files.createTempDirectory("bin");
		// A symlink in a fresh directory gives a distinct path that still runs the real git.
		final Path git = Files.createSymbolicLink(bin.resolve("git"), Path.of(which("git")));
		AppDriver.chooseMenuItem("Edit", "Preferences");
		AppDriver.waitFor("preferences", shells -> {
			final Shell preferences = shell(shells, "Preferences");
			if (preferences == null) {
				return null;
			}
			AppDriver.findAll(new Shell[] {preferences}, Text.class).get(0).setText(git.toString());
			// The second tab holds the ssh client choices.
			AppDriver.findAll(new Shell[] {preferences}, TabFolder.class).get(0).setSelection(1);
			return "executable";
		});
		AppDriver.waitFor("ssh client page", shells -> {
			final Shell preferences = shell(shells, "Preferences");
			final Button system = AppDriver.find(new Shell[] {preferences}, Button.class, SshClientTexts.getSystemClientLabel());
			if (system == null) {
				return null;
			}
			AppDriver.click(system);
			AppDriver.click(AppDriver.find(new Shell[] {preferences}, Button.class, "OK"));
			return "saved";
		});
		AppDriver.waitFor("closed preferences", shells -> shell(shells, "Preferences") == null ? "closed" : null);
		final String settings = read(AppDriver.HOME.toPath().resolve(".norterex/1/settings.xml"));
		assertTrue(settings, settings.contains(git.toString()));
		// Whitespace is removed so the file's formatting does not matter; choosing the system
		// client is expected to store ssh enabled as false.
		assertTrue(settings, settings.replaceAll("\\s+", "").contains("<objectkey=\"ssh\"type=\"SshSettings\"><booleankey=\"enabled\">false</boolean>"));
	}

	@Test
	public void checkForNewVersionAndLatestBuildOfferTheNewestRelease() throws Exception {
		// Both items must report 99.1.0 as available with its download URL; Exit closes each
		// dialog.
		for (String item : new String[] {"Check for New Version", "Check for Latest Build"}) {
			AppDriver.chooseMenuItem("Help", item);
			final String text = AppDriver.waitFor(item, shells -> {
				for (Shell shell : shells) {
					if (shell.isVisible() && labels(shell).contains("99.1.0 is available") && AppDriver.find(new Shell[] {shell}, Button.class, "Download New Version") != null) {
						final String found = labels(shell);
						AppDriver.click(AppDriver.find(new Shell[] {shell}, Button.class, "Exit"));
						return found;
					}
				}
				return null;
			});
			assertTrue(text, text.contains("http://127.0.0.1/norterex-99.1.0.tar.gz"));
		}
	}

	/**
	 * On the toolbar tab, moves Commit up and removes Blame, then checks ui-config.xml and the
	 * rebuilt toolbar.
	 */
	@Test
	public void customizeMovesAndRemovesToolbarButtons() throws Exception {
		chooseLater("Edit", "Customize");
		AppDriver.waitFor("toolbar tab", shells -> {
			final Shell customize = shell(shells, "Customize");
			if (customize == null) {
				return null;
			}
			AppDriver.findAll(new Shell[] {customize}, TabFolder.class).get(0).setSelection(1);
			return "shown";
		});
		AppDriver.waitFor("toolbar lists", shells -> {
			final Shell customize = shell(shells, "Customize");
			final List<Table> tables = AppDriver.findAll(new Shell[] {customize}, Table.class);
			// Waits until the tab shows two tables; the second lists the buttons shown.
			if (tables.size() != 2) {
				return null;
			}
			final Table shown = tables.get(1);
			// Each pair gives the row to select and the prefix of the context-menu item to run on
			// it.
			for (String[] move : new String[][] {{"Commit", "Move Up"}, {"Blame", "Remove"}}) {
				for (int i = 0; i < shown.getItemCount(); i++) {
					if (shown.getItem(i).getText(0).equals(move[0])) {
						shown.setSelection(i);
						shown.notifyListeners(SWT.Selection, new Event());
					}
				}
				shown.getMenu().notifyListeners(SWT.Show, new Event());
				Arrays.stream(shown.getMenu().getItems()).filter(item -> item.getText().startsWith(move[1])).findFirst().get()
						.notifyListeners(SWT.Selection, new Event());
			}
			AppDriver.click(AppDriver.find(new Shell[] {customize}, Button.class, "OK"));
			return "customized";
		});
		final Path uiConfig = AppDriver.HOME.toPath().resolve(".norterex/1/ui-config.xml");
		// Polls up to 50 × 100 ms for the file to be written.
		for (int i = 0; i < 50 && !read(uiConfig).contains("<item>commit</item>"); i++) {
			Thread.sleep(100);
		}
		final String toolbar = read(uiConfig);
		// commit before merge shows Commit moved above Merge, and no annotate entry shows that
		// Blame was removed.
		assertTrue(toolbar, toolbar.indexOf("<item>commit</item>") < toolbar.indexOf("<item>merge</item>") && !toolbar.contains("<item>annotate</item>"));
		final String buttons = AppDriver.waitFor("rebuilt toolbar", shells -> {
			for (ToolBar bar : AppDriver.findAll(shells, ToolBar.class)) {
				final StringBuilder texts = new StringBuilder();
				for (ToolItem item : bar.getItems()) {
					texts.append(item.getText()).append(' ');
				}
				// "Commit Merge" next to each other picks out the rebuilt main toolbar.
				if (texts.indexOf("Commit Merge") >= 0) {
					return texts.toString();
				}
			}
			return null;
		});
		assertFalse(buttons, buttons.contains("Blame"));
	}

	/**
	 * Points the update check at a closed port so the request fails, and captures the error logger
	 * to see the report.
	 */
	@Test
	public void aFailedUpdateCheckShowsTheErrorReport() throws Exception {
		final String url = System.getProperty("updateCheckUrl");
		// Opening and then closing a socket on port 0 yields a port with nothing listening.
		final java.net.ServerSocket closed = new java.net.ServerSocket(0);
		System.setProperty("updateCheckUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/update-check");
		closed.close();
		// CopyOnWriteArrayList, because the appender may be called from the program's threads
		// while this thread reads it.
		final List<String> reported = new java.util.concurrent.CopyOnWriteArrayList<>();
		final org.apache.log4j.AppenderSkeleton appender = new org.apache.log4j.AppenderSkeleton() {
			@Override
			protected void append(org.apache.log4j.spi.LoggingEvent event) {
				reported.add(event.getLevel() + " " + event.getRenderedMessage());
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		};
		org.apache.log4j.Logger.getLogger("norterex.error").addAppender(appender);
		try {
			chooseLater("Help", "Check for New Version");
			for (int i = 0; i < 100 && !reported.contains("ERROR Could not check for a new version."); i++) {
				Thread.sleep(100);
			}
			assertTrue(reported.toString(), reported.contains("ERROR Could not check for a new version."));
			// Return dismisses the error dialog after one second.
			new ProcessBuilder("sh", "-c", "sleep 1; xdotool key Return").inheritIO().start().waitFor();
		} finally {
			// Removes the appender and restores the server URL for the other tests.
			org.apache.log4j.Logger.getLogger("norterex.error").removeAppender(appender);
			System.setProperty("updateCheckUrl", url);
		}
	}

	/**
	 * A license file with a made-up signature must be refused: the window title stays
	 * non-commercial and no license file is written under HOME.
	 */
	@Test
	public void registerRefusesAForgedLicense() throws Exception {
		final File forged = File.createTempFile("license", "");
		Files.write(forged.toPath(), "Name=Tester\nLicense=commercial\nSignature=AAAA\n".getBytes(StandardCharsets.UTF_8));
		chooseLater("Help", "Register");
		AppDriver.waitFor("license agreement", shells -> {
			final Button accept = AppDriver.find(shells, Button.class, "I accept the terms of the license agreement");
			if (accept == null) {
				return null;
			}
			// Clicked only when unchecked, because a click toggles it.
			if (!accept.getSelection()) {
				AppDriver.click(accept);
			}
			AppDriver.click(AppDriver.find(shells, Button.class, "Next >"));
			return "accepted";
		});
		AppDriver.waitFor("license file page", shells -> {
			final Button registered = AppDriver.find(shells, Button.class, "Registered user, commercial use (support)");
			if (registered == null) {
				return null;
			}
			AppDriver.click(registered);
			// The file field is found by its hint text.
			AppDriver.findAll(shells, Text.class).stream().filter(text -> text.getMessage().equals(LicenseTexts2.chooseFileMessage()))
					.findFirst().get().setText(forged.getPath());
			final Display display = registered.getDisplay();
			// Next is clicked later on the UI thread, because the refusal may open a modal message
			// that would block this lambda.
			display.asyncExec(() -> AppDriver.click(AppDriver.find(display.getShells(), Button.class, "Next >")));
			return "chosen";
		});
		// Return dismisses that message after three seconds.
		final Process key = new ProcessBuilder("sh", "-c", "sleep 3; xdotool key Return").inheritIO().start();
		key.waitFor();
		final String title = AppDriver.waitFor("refused license", shells -> {
			final Button cancel = AppDriver.find(shells, Button.class, "Cancel");
			final Button registered = AppDriver.find(shells, Button.class, "Registered user, commercial use (support)");
			if (cancel == null || registered == null) {
				return null;
			}
			AppDriver.click(cancel);
			// Returns the title of the window with a menu bar, which is the main window.
			return Arrays.stream(shells).filter(shell -> shell.getMenuBar() != null).findFirst().get().getText();
		});
		assertTrue(title, title.contains("non-commercial use only"));
		try (Stream<Path> files = Files.walk(AppDriver.HOME.toPath())) {
			assertFalse(files.anyMatch(file -> file.getFileName().toString().equals(LicenseTexts2.fileName())));
		}
	}

	/**
	 * Each item must write "could not open" with its URL to the log, after which Return dismisses
	 * the error message.
	 */
	@Test
	public void helpItemsOpenTheirPagesInTheBrowser() throws Exception {
		final String[][] items = {{"NorteRex/Hg Documentation", "http://www.vendor.example/product/documentation/"},
				{"Contact Support", "mailto:support@vendor.example"}, {"Mailing List", "http://www.vendor.example/contact/index.html"}};
		for (String[] item : items) {
			chooseLater("Help", item[0]);
			final Path log = logFile();
			for (int i = 0; i < 100 && !read(log).contains("could not open " + item[1]); i++) {
				Thread.sleep(100);
			}
			assertTrue(item[1], read(log).contains("could not open " + item[1]));
			new ProcessBuilder("sh", "-c", "sleep 1; xdotool key Return").inheritIO().start().waitFor();
		}
	}

	@Test
	public void debugThreadDumpsGoToTheLog() throws Exception {
		AppDriver.chooseMenuItem("Debug", "Create Periodical Thread Dumps");
		// Polls the log up to 100 × 100 ms.
		for (int i = 0; i < 100 && !read(logFile()).contains("Thread dump:"); i++) {
			Thread.sleep(100);
		}
		assertTrue(read(logFile()).contains("Thread dump:"));
	}

	/**
	 * Removing must drop the repository from the window and from projects.xml while leaving its
	 * directory on disk.
	 */
	@Test
	public void removeRepositoryTakesItOutOfTheProjects() throws Exception {
		final Path projects = AppDriver.HOME.toPath().resolve(".norterex/1/projects.xml");
		chooseLater("Project", "Remove Repository");
		// After two seconds, clicks the last visible program window, taken as the confirmation,
		// three quarters across and 17 pixels above its bottom.
		new ProcessBuilder("sh", "-c", "sleep 2; eval $(xdotool search --onlyvisible --class norterex | tail -1 | xargs xdotool getwindowgeometry --shell); "
				+ "xdotool mousemove $((X + WIDTH * 3 / 4)) $((Y + HEIGHT - 17)) click 1").inheritIO().start().waitFor();
		// Passes once no title names the repository and every table is empty.
		AppDriver.waitFor("no project", shells -> Arrays.stream(shells).noneMatch(shell -> shell.getText().contains(repository.getName()))
				&& AppDriver.findAll(shells, Table.class).stream().allMatch(table -> table.getItemCount() == 0) ? "removed" : null);
		for (int i = 0; i < 50 && read(projects).contains(repository.getName()); i++) {
			Thread.sleep(100);
		}
		assertFalse(read(projects).contains(repository.getName()));
		assertTrue(repository.isDirectory());
	}

	/** Chooses a menu item without waiting for what it opens (a dialog with its own event loop). */
	private static void chooseLater(String menu, String item) throws InterruptedException {
		AppDriver.waitFor(menu + " > " + item, shells -> {
			for (Shell shell : shells) {
				for (MenuItem top : shell.isVisible() && shell.getMenuBar() != null ? shell.getMenuBar().getItems() : new MenuItem[0]) {
					if (top.getText().replace("&", "").equals(menu)) {
						top.getMenu().notifyListeners(SWT.Show, new Event());
						for (MenuItem entry : top.getMenu().getItems()) {
							// Matched by prefix, so labels followed by "..." or accelerator text
							// still match.
							if (entry.getText().startsWith(item)) {
								shell.getDisplay().asyncExec(() -> entry.notifyListeners(SWT.Selection, new Event()));
								return "chosen";
							}
						}
					}
				}
			}
			return null;
		});
	}

	/**
	 * Returns the first log.txt anywhere under HOME; get() throws if there is none.
	 */
	private static Path logFile() throws IOException {
		try (Stream<Path> files = Files.walk(AppDriver.HOME.toPath())) {
			return files.filter(file -> file.getFileName().toString().equals("log.txt")).findFirst().get();
		}
	}

	/**
	 * Disposed shells are skipped before their text is read.
	 */
	private static Shell shell(Shell[] shells, String title) {
		return Arrays.stream(shells).filter(shell -> !shell.isDisposed() && shell.isVisible() && shell.getText().equals(title)).findFirst().orElse(null);
	}

	/**
	 * Joins every label's text, one per line, for substring checks.
	 */
	private static String labels(Shell shell) {
		final StringBuilder text = new StringBuilder();
		for (Label label : AppDriver.findAll(new Shell[] {shell}, Label.class)) {
			text.append(label.getText()).append('\n');
		}
		return text.toString();
	}

	/**
	 * Resolves a command through the shell's PATH; the result is empty if it is not found.
	 */
	private static String which(String name) throws IOException, InterruptedException {
		final Process process = new ProcessBuilder("sh", "-c", "command -v " + name).start();
		process.waitFor();
		return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
	}

	/**
	 * A missing or unreadable file reads as empty, so the polling loops retry until it appears.
	 */
	private static String read(Path file) {
		try {
			return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}
}
