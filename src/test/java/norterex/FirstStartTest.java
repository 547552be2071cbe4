/*
 * End-to-end check of a first start: launches the program with no argument, completes the setup
 * wizard, waits for the project window, then starts second instances with --open and checks what
 * the running window shows. It also checks that the per-user temporary directory, left readable by
 * group and others before start, is owner-only by the time the project window is up. The waitFor
 * callbacks return null while what they look for is not there yet.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.Test;

/** A first start without argument runs the setup wizard, then the project window takes what later starts hand over. */
public class FirstStartTest {
	@Test
	public void firstStartRunsSetupThenLaterStartsHandOverToTheRunningInstance() throws Exception {
		// the temporary directory, as made with the usual umask, is closed to the other users at start
		final File temp = new File(System.getProperty("java.io.tmpdir"), ProgramName.getShortName().toLowerCase() + "-" + System.getProperty("user.name"));
		// mkdirs may find the directory already there; the permissions are set next in either
		// case.
		temp.mkdirs();
		// 0755 is what the usual umask gives; the program must have narrowed it to 0700 by the
		// check below.
		Files.setPosixFilePermissions(temp.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
		AppDriver.start();
		AppDriver.runSetupWizard();

		// The project window is the first visible shell with a non-empty menu bar and a tool bar;
		// the callback returns its first menu label and the menu count.
		final String[] menus = AppDriver.waitFor("project window", shells -> {
			for (Shell shell : shells) {
				final Menu bar = shell.isVisible() ? shell.getMenuBar() : null;
				if (bar != null && bar.getItemCount() > 0 && !AppDriver.findAll(new Shell[] {shell}, ToolBar.class).isEmpty()) {
					return new String[] {bar.getItem(0).getText(), String.valueOf(bar.getItemCount())};
				}
			}
			return null;
		});
		// SWT labels carry '&' mnemonic markers, removed before comparing.
		assertEquals("Project", menus[0].replace("&", ""));
		assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(temp.toPath())));
		assertTrue(Integer.parseInt(menus[1]) > 5);

		// One commit of a.txt and b.txt, then b.txt changed and new.txt left untracked.
		final File repository = AppDriver.gitRepository("echo one > a.txt", "echo two > b.txt", "git add . && git commit -qm first",
				"echo changed >> b.txt", "echo new > new.txt");
		// The second start must exit with 0; the rows are then read from the running window.
		assertEquals(0, AppDriver.startSecondInstance("--open", repository.getPath()));
		final List<String> rows = AppDriver.fileRows("b.txt");
		assertTrue(rows.toString(), rows.contains("b.txt Modified"));
		assertTrue(rows.toString(), rows.contains("new.txt Untracked"));

		// A path that doesn't exist still exits with 0, and the running program shows the welcome
		// dialog instead of a project.
		final File missing = new File(AppDriver.HOME, "no-such-directory");
		assertEquals(0, AppDriver.startSecondInstance("--open", missing.getPath()));
		assertNotNull(AppDriver.waitFor("welcome dialog", shells -> AppDriver.find(shells, Button.class, "Open Working Tree...")));
	}
}
