/*
 * Drives the running application through its Project Manager and Customize dialogs, on one Git
 * repository built before the tests. The setup commits a.txt, modifies it again, starts the
 * application on the repository, runs the setup wizard and waits for the a.txt row. Each step is a
 * lambda passed to AppDriver.waitFor. It finds the visible dialog by title through dialog,
 * dialogTree or dialogTable and then acts on that dialog's widgets. settings reads a stored file
 * from under AppDriver.HOME, so a test can check that a change was written out. The project test
 * renames, reopens and deletes the single project the setup created, so its steps must run in this
 * order.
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
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProjectManagerTest {
	/**
	 * Working tree created once in startProgram; the application is started on its path.
	 */
	private static File repository;

	@BeforeClass
	public static void startProgram() throws Exception {
		// The last command appends to a.txt after the commit, which leaves a.txt modified so that
		// it is listed as a file row.
		repository = AppDriver.gitRepository("echo one > a.txt", "git add . && git commit -qm first", "echo two >> a.txt");
		AppDriver.start(repository.getPath());
		AppDriver.runSetupWizard();
		// Waiting for the a.txt row means the tests start only once the project window lists
		// files.
		AppDriver.fileRows("a.txt");
	}

	@Test
	public void projectManagerRenamesOpensAndDeletesProjects() throws Exception {
		AppDriver.chooseMenuItem("Project", "Project Manager");
		final Tree tree = AppDriver.waitFor("project list", shells -> dialogTree(shells, "Project Manager"));
		AppDriver.waitFor("rename asked", shells -> {
			assertEquals(1, tree.getItemCount());
			tree.setSelection(tree.getItem(0));
			// In SWT, setSelection sends no Selection event, so the listener is notified by hand;
			// the dialog can only react to the chosen project that way.
			tree.notifyListeners(SWT.Selection, new Event());
			AppDriver.click(AppDriver.find(dialog(shells, "Project Manager"), Button.class, "Rename"));
			return "asked";
		});
		AppDriver.waitFor("renamed", shells -> {
			final Shell[] dialog = dialog(shells, "Rename Project");
			// Until the Rename Project dialog is open, the step returns null and is tried again.
			if (dialog == null) {
				return null;
			}
			AppDriver.findAll(dialog, Text.class).get(0).setText("renamed-project");
			AppDriver.click(AppDriver.find(dialog, Button.class, "Rename"));
			return "renamed";
		});
		// The tree is polled because its item shows the new name only after the rename dialog has
		// been handled.
		AppDriver.waitFor("new name shown", shells -> tree.getItem(0).getText().equals("renamed-project") ? "shown" : null);
		AppDriver.waitFor("open refused", shells -> {
			// The renamed project is still the open one here, and Open is disabled for it; after
			// Project > Close below, the same button opens it.
			assertFalse(AppDriver.find(dialog(shells, "Project Manager"), Button.class, "Open").isEnabled());
			AppDriver.click(AppDriver.find(dialog(shells, "Project Manager"), Button.class, "Close"));
			return "closed";
		});
		AppDriver.chooseMenuItem("Project", "Close");
		AppDriver.chooseMenuItem("Project", "Project Manager");
		final Tree again = AppDriver.waitFor("project list", shells -> dialogTree(shells, "Project Manager"));
		AppDriver.waitFor("opened", shells -> {
			again.setSelection(again.getItem(0));
			again.notifyListeners(SWT.Selection, new Event());
			AppDriver.click(AppDriver.find(dialog(shells, "Project Manager"), Button.class, "Open"));
			return "open";
		});
		// The reopened project lists a.txt again, which shows that Open worked on the renamed
		// entry.
		AppDriver.fileRows("a.txt");
		AppDriver.chooseMenuItem("Project", "Close");
		AppDriver.chooseMenuItem("Project", "Project Manager");
		final Tree last = AppDriver.waitFor("project list", shells -> dialogTree(shells, "Project Manager"));
		AppDriver.waitFor("deleted", shells -> {
			last.setSelection(last.getItem(0));
			last.notifyListeners(SWT.Selection, new Event());
			AppDriver.click(AppDriver.find(dialog(shells, "Project Manager"), Button.class, "Delete"));
			// The count is checked in the same step right after the click, so Delete must empty
			// the list without any further dialog.
			assertEquals(0, last.getItemCount());
			AppDriver.click(AppDriver.find(dialog(shells, "Project Manager"), Button.class, "Close"));
			return "deleted";
		});
	}

	@Test
	public void customizeSetsAnAcceleratorKeptInTheSettings() throws Exception {
		AppDriver.chooseMenuItemLater("Edit", "Customize");
		final Table table = AppDriver.waitFor("accelerators", shells -> dialogTable(shells, "Customize"));
		AppDriver.waitFor("assigned", shells -> {
			for (TableItem row : table.getItems()) {
				if (row.getText(0).equals("Commit")) {
					table.setSelection(row);
				}
			}
			final Event key = new Event();
			key.keyCode = 'j';
			// MOD1 is the platform's primary modifier. With Shift and key code 'j', the row shows
			// "Ctrl+Shift+J", with the letter in upper case.
			key.stateMask = SWT.MOD1 | SWT.SHIFT;
			final Text field = AppDriver.findAll(dialog(shells, "Customize"), Text.class).get(0);
			field.notifyListeners(SWT.KeyDown, key);
			// Column 0 of a row holds the command name and column 1 holds its accelerator text.
			assertEquals("Ctrl+Shift+J", table.getSelection()[0].getText(1));
			AppDriver.click(AppDriver.find(dialog(shells, "Customize"), Button.class, "OK"));
			return "assigned";
		});
		final String commitItem = AppDriver.waitFor("menu item", shells -> {
			for (Shell shell : shells) {
				final Menu bar = shell.isVisible() ? shell.getMenuBar() : null;
				for (MenuItem top : bar == null ? new MenuItem[0] : bar.getItems()) {
					for (MenuItem entry : top.getMenu() == null ? new MenuItem[0] : top.getMenu().getItems()) {
						// A menu entry's text carries the accelerator after a tab, and the entry
						// may or may not start with an ampersand mnemonic.
						if (entry.getText().startsWith("Commit\t") || entry.getText().startsWith("&Commit\t")) {
							// The accelerator is the key 'j' (106) OR'd with the MOD1 and SHIFT
							// bits; the result ends in " ok" only when it matches exactly.
							return entry.getText() + (entry.getAccelerator() == ('j' | SWT.MOD1 | SWT.SHIFT) ? " ok" : " wrong");
						}
					}
				}
			}
			return null;
		});
		assertTrue(commitItem, commitItem.endsWith("Ctrl+Shift+J ok"));
		final String stored = settings("accelerators.xml");
		// The stored line for commit holds the modifier mask and the key code joined by a comma,
		// for example (MOD1|SHIFT) followed by ",106" for 'j'.
		assertTrue(stored, stored.contains("commit") && stored.contains((SWT.MOD1 | SWT.SHIFT) + ",106"));
	}

	/**
	 * The match is wrapped in a one-element array because AppDriver.find and findAll take a
	 * Shell[]. The method returns null when no undisposed, visible shell has the title.
	 */
	private static Shell[] dialog(Shell[] shells, String title) {
		for (Shell shell : shells) {
			if (!shell.isDisposed() && shell.isVisible() && title.equals(shell.getText())) {
				return new Shell[] {shell};
			}
		}
		return null;
	}

	private static Table dialogTable(Shell[] shells, String title) {
		final Shell[] dialog = dialog(shells, title);
		return dialog == null ? null : AppDriver.findAll(dialog, Table.class).get(0);
	}

	private static Tree dialogTree(Shell[] shells, String title) {
		final Shell[] dialog = dialog(shells, title);
		return dialog == null ? null : AppDriver.findAll(dialog, Tree.class).get(0);
	}

	/**
	 * Walks the whole HOME tree and reads the first file whose name matches, as UTF-8. It fails
	 * with an AssertionError when there is none. The try-with-resources closes the walk's stream.
	 */
	private static String settings(String name) throws IOException {
		try (Stream<Path> files = Files.walk(AppDriver.HOME.toPath())) {
			final Path file = files.filter(path -> path.getFileName().toString().equals(name)).findFirst().orElseThrow(() -> new AssertionError("no " + name));
			return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		}
	}
}
