/*
 * Exercises the items under Remote > Submodule and checks both the file view's row label for lib
 * and the resulting git state. The tests share one fixture and run in name order. First, a nested
 * clone lib inside outer is registered as a submodule and committed. Then outer is cloned and the
 * clone opened in a second instance, where lib is initialized, pulled, logged, reset, synchronized
 * and unregistered. Items are fired asynchronously because many open a dialog or message box, and
 * confirmations are answered by a clicker process started beforehand.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Remote menu's submodule jobs on a Git working tree: Register a nested root, Initialize a clone's submodule, Reset, Synchronize and Unregister it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SubmoduleActionsTest {
	/**
	 * Repository cloned as lib; commits made here later move the submodule's remote ahead.
	 */
	private static File origin;
	/**
	 * Main working tree, holding lib as a plain nested clone until a_registerNestedRoot makes it a
	 * submodule.
	 */
	private static File outer;
	/**
	 * Clone of outer made by b_initializeClone and used by the later tests.
	 */
	private static File clone;

	@BeforeClass
	public static void start() throws Exception {
		origin = AppDriver.gitRepository("echo m > m.txt && git add . && git commit -qm module");
		outer = AppDriver.gitRepository("echo o > o.txt && git add . && git commit -qm outer", "git clone -q " + origin + " lib");
		// Lets git's submodule commands clone from local paths, which git refuses by default for
		// submodules.
		AppDriver.sh(outer, "git config --global protocol.file.allow always");
		AppDriver.start(outer.getPath());
		AppDriver.runSetupWizard();
		AppDriver.window(outer);
	}

	/**
	 * Before registration lib shows as a nested root and Initialize is disabled. Register must
	 * write path and url to .gitmodules and stage the submodule.
	 */
	@Test
	public void a_registerNestedRoot() throws Exception {
		assertTrue(AppDriver.fileRows("lib").contains("lib Nested Root"));
		assertFalse(isEnabled("Initialize"));
		AppDriver.selectFiles("lib");
		final Process confirm = AppDriver.clickMessageBox(3);
		choose("Register");
		assertEquals(0, confirm.waitFor());
		// Three lines expected: the path, the url (origin's path), and the path reported by
		// submodule status.
		AppDriver.waitForOutput(outer, "git config -f .gitmodules submodule.lib.path; git config -f .gitmodules submodule.lib.url; git submodule status | awk '{print $2}'",
				"lib\n" + origin + "\nlib");
		waitForRow("lib Submodule (modified in Index)");
		// Committed so the clone made in the next test receives the submodule.
		AppDriver.sh(outer, "git commit -qm 'add lib'");
	}

	@Test
	public void b_initializeClone() throws Exception {
		// A sibling directory named after outer with -clone appended.
		clone = new File(outer.getParentFile(), outer.getName() + "-clone");
		AppDriver.sh(outer.getParentFile(), "git clone -q " + outer + " " + clone);
		AppDriver.chooseMenuItem("Project", "Close");
		assertEquals(0, AppDriver.startSecondInstance("--open", clone.getPath()));
		AppDriver.window(clone);
		// Cloning does not fetch submodule contents, so lib starts uninitialized.
		waitForRow("lib Uninitialized Submodule");
		AppDriver.selectFiles("lib");
		choose("Initialize");
		clickButton("Initialize");
		// After Initialize, lib holds m.txt and the clone's config carries the url.
		AppDriver.waitForOutput(clone, "ls lib; git config submodule.lib.url", "m.txt\n" + origin);
		waitForRow("lib Submodule");
	}

	/**
	 * Runs after b_initializeClone in name order. outer moves lib to a new origin commit and
	 * commits that; pulling in the clone must bring the commit and check lib out at origin's HEAD.
	 */
	@Test
	public void b_pullUpdatesTheSubmodule() throws Exception {
		AppDriver.sh(origin, "echo p > p.txt && git add p.txt && git commit -qm module1b");
		AppDriver.sh(outer, "git -C lib pull -q origin HEAD && git commit -qam 'lib moved'");
		AppDriver.chooseMenuItem("Remote", "Pull");
		// Pulling in this instance first asks for configuration, as in the remote tests.
		AppDriver.fillAndClick("Configure Pull", "Configure");
		AppDriver.fillAndClick("Pull or Fetch", "Pull");
		AppDriver.waitForOutput(clone, "git log -1 --format=%s; git -C lib rev-parse HEAD", "lib moved\n" + AppDriver.sh(origin, "git rev-parse HEAD"));
	}

	/**
	 * The b_z prefix sorts it after the other b_ tests. The log opened for lib must show lib's own
	 * commit module1b first.
	 */
	@Test
	public void b_z_logOfTheSubmoduleShowsItsOwnCommits() throws Exception {
		AppDriver.selectFiles("lib");
		AppDriver.chooseMenuItem("Query", "Log");
		AppDriver.waitFor("the log of lib", shells -> {
			final Shell shell = AppDriver.shellTitled(shells, "lib - Log");
			final List<Table> tables = shell == null || !shell.isVisible() ? null : AppDriver.findAll(new Shell[] {shell}, Table.class);
			// A missing shell, table or row, or a different first row, returns null so waitFor
			// polls again.
			if (tables == null || tables.isEmpty() || tables.get(0).getItemCount() == 0 || !tables.get(0).getItem(0).getText(0).contains("module1b")) {
				return null;
			}
			shell.close();
			return "shown";
		});
	}

	@Test
	public void c_reset() throws Exception {
		// The commit the clone records for lib, which is its checkout right after the pull.
		final String recorded = AppDriver.sh(clone, "git -C lib rev-parse HEAD");
		AppDriver.sh(origin, "echo n > n.txt && git add n.txt && git commit -qm module2");
		// Moves lib's checkout past the recorded commit; Reset must bring it back.
		AppDriver.sh(clone, "git -C lib pull -q origin HEAD");
		AppDriver.selectFiles("lib");
		final Process confirm = AppDriver.clickMessageBox(3);
		choose("Reset");
		assertEquals(0, confirm.waitFor());
		AppDriver.waitForOutput(clone, "git -C lib rev-parse HEAD", recorded);
	}

	@Test
	public void d_synchronize() throws Exception {
		// Only .gitmodules changes; Synchronize must copy the new url into the clone's config and
		// into lib's origin remote.
		AppDriver.sh(clone, "git config -f .gitmodules submodule.lib.url ../elsewhere");
		AppDriver.selectFiles("lib");
		final Process confirm = AppDriver.clickMessageBox(3);
		choose("Synchronize");
		assertEquals(0, confirm.waitFor());
		// sed keeps the last path segment, so both lines read elsewhere.
		AppDriver.waitForOutput(clone, "git config submodule.lib.url | sed 's,.*/,,'; git -C lib config remote.origin.url | sed 's,.*/,,'", "elsewhere\nelsewhere");
		// Restores .gitmodules and syncs again so the real url is back in effect.
		AppDriver.sh(clone, "git checkout .gitmodules && git submodule -q sync");
	}

	@Test
	public void e_unregister() throws Exception {
		AppDriver.selectFiles("lib");
		choose("Unregister");
		clickButton("Unregister");
		// No path keys are left in .gitmodules, the submodule entry and lib are staged as deleted,
		// and lib's files are now untracked.
		AppDriver.waitForOutput(clone, "git config -f .gitmodules --get-regexp path; git status --porcelain", "M  .gitmodules\nD  lib\n?? lib/");
		waitForRow("lib Nested Root");
		assertFalse(isEnabled("Initialize"));
		assertFalse(isEnabled("Unregister"));
	}

	/**
	 * Polls up to 60 times at 500 ms, about 30 seconds, then asserts with the current rows as the
	 * message.
	 */
	private static void waitForRow(String row) throws InterruptedException {
		for (int i = 0; i < 60 && !AppDriver.fileRows("lib").contains(row); i++) {
			Thread.sleep(500);
		}
		assertTrue(AppDriver.fileRows("lib").toString(), AppDriver.fileRows("lib").contains(row));
	}

	// the item of Remote > Submodule, chosen without waiting for the dialog it opens
	private static void choose(String item) throws InterruptedException {
		AppDriver.waitFor("Submodule > " + item, shells -> {
			final MenuItem entry = submoduleItem(shells, item);
			if (entry == null || !entry.isEnabled()) {
				return null;
			}
			// asyncExec returns at once, so a dialog's event loop opened by the listener does not
			// block this polling.
			entry.getDisplay().asyncExec(() -> entry.notifyListeners(SWT.Selection, new Event()));
			return "chosen";
		});
	}

	/**
	 * waitFor keeps polling while the item is not found; the Boolean answer ends the wait.
	 */
	private static boolean isEnabled(String item) throws InterruptedException {
		return AppDriver.waitFor("Submodule > " + item, shells -> {
			final MenuItem entry = submoduleItem(shells, item);
			return entry == null ? null : entry.isEnabled();
		});
	}

	/**
	 * Walks each visible shell's menu bar to Remote and then Submodule, firing SWT.Show on each
	 * menu so the program can fill and enable its items. Labels are compared without &, without
	 * accelerator text after a tab, and without "...".
	 */
	private static MenuItem submoduleItem(Shell[] shells, String item) {
		for (Shell shell : shells) {
			final Menu bar = shell.isVisible() ? shell.getMenuBar() : null;
			for (MenuItem top : bar == null ? new MenuItem[0] : bar.getItems()) {
				if (top.getText().replace("&", "").equals("Remote") && top.getMenu() != null) {
					top.getMenu().notifyListeners(SWT.Show, new Event());
					for (MenuItem sub : top.getMenu().getItems()) {
						if (sub.getText().replace("&", "").equals("Submodule") && sub.getMenu() != null) {
							sub.getMenu().notifyListeners(SWT.Show, new Event());
							for (MenuItem entry : sub.getMenu().getItems()) {
								if (entry.getText().replaceAll("\\t.*", "").replace("&", "").replace("...", "").trim().equals(item)) {
									return entry;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	// clicks the button of that text in the dialog the job opened
	private static void clickButton(String text) throws InterruptedException {
		AppDriver.waitFor(text + " button", shells -> {
			for (Shell shell : shells) {
				// A shell with a parent is a dialog rather than a top-level window.
				if (shell.isVisible() && shell.getParent() != null) {
					final Button button = AppDriver.find(new Shell[] {shell}, Button.class, text);
					if (button != null) {
						AppDriver.click(button);
						return "clicked";
					}
				}
			}
			return null;
		});
	}

}
