package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Assert;

/** Starts the program in this JVM on a fresh settings directory and works its windows as a user would. */
final class AppDriver {
	/**
	 * Created when the class loads, which points user.home at a new temporary directory, so the
	 * program started afterwards reads and writes its settings there.
	 */
	static final File HOME = createHome();

	private static Thread appThread;

	private static File createHome() {
		try {
			final File home = Files.createTempDirectory("norterex-home").toFile();
			System.setProperty("user.home", home.getPath());
			return home;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void start(String... args) {
		appThread = new Thread(() -> NorteRexLauncher.main(args), "app");
		appThread.start();
	}

	static Display display() throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			final Display display = Display.findDisplay(appThread);
			if (display != null) {
				return display;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no display");
	}

	/** Waits until query, run in the UI thread, answers non-null. */
	static <T> T waitFor(String what, Function<Shell[], T> query) throws InterruptedException {
		final Display display = display();
		// 600 polls of 100 ms give up after about 60 s; null means not yet.
		for (int i = 0; i < 600; i++) {
			final Object[] result = {null};
			// Widgets may be touched only on the UI thread, so the query runs there through
			// syncExec and hands its answer out through the array.
			display.syncExec(() -> result[0] = query.apply(display.getShells()));
			if (result[0] != null) {
				@SuppressWarnings("unchecked") final T found = (T) result[0];
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Goes through the setup wizard with its non-commercial choice, up to its end. */
	static void runSetupWizard() throws InterruptedException {
		runSetupWizard("Non-commercial use only (all features, but no support)");
	}

	/** Goes through the setup wizard with the given usage choice, up to its end. */
	static void runSetupWizard(String usage) throws InterruptedException {
		// Waits for the wizard to show first, so the loop does not treat the moment before it
		// appears, when neither button exists, as its end.
		waitFor("setup wizard", shells -> find(shells, Button.class, "Next >"));
		while (true) {
			final String step = waitFor("wizard step", shells -> {
				final Button finish = find(shells, Button.class, "Finish");
				final Button next = find(shells, Button.class, "Next >");
				// Neither button left and a table showing means the wizard has closed and the
				// project window is up.
				if (finish == null && next == null) {
					return find(shells, Table.class, null) != null ? "done" : null;
				}
				final Button accept = find(shells, Button.class, "I accept the terms of the license agreement");
				if (accept != null && !accept.getSelection()) {
					click(accept);
				}
				final Button nonCommercial = find(shells, Button.class, usage);
				if (nonCommercial != null && !nonCommercial.getSelection()) {
					click(nonCommercial);
				}
				for (Label label : findAll(shells, Label.class)) {
					final Control[] siblings = label.getParent().getChildren();
					final int index = Arrays.asList(siblings).indexOf(label);
					// Fills only an empty text field that directly follows its label among the
					// parent's children, so values already typed are kept.
					if (index + 1 < siblings.length && siblings[index + 1] instanceof Text && ((Text) siblings[index + 1]).getText().isEmpty()) {
						if (label.getText().equals("User Name:")) {
							((Text) siblings[index + 1]).setText("Tester");
						} else if (label.getText().equals("E-Mail:")) {
							((Text) siblings[index + 1]).setText("tester@example.com");
						}
					}
				}
				// Finish wins once enabled. A disabled button means the page is not ready yet, so
				// the query polls again.
				final Button button = finish != null && finish.isEnabled() ? finish : next;
				if (button == null || !button.isEnabled()) {
					return null;
				}
				click(button);
				return "clicked";
			});
			if (step.equals("done")) {
				return;
			}
			// Gives the next page time to build before the next round.
			Thread.sleep(500);
		}
	}

	/** The rows (name and state) of the project window's file table, once it lists a row named name. */
	static List<String> fileRows(String name) throws InterruptedException {
		return waitFor("file " + name, shells -> {
			for (Table table : findAll(shells, Table.class)) {
				final List<String> rows = new ArrayList<>();
				for (TableItem item : table.getItems()) {
					rows.add(item.getText(0) + " " + item.getText(1));
				}
				// The trailing space keeps "a.txt" from matching a row such as "a.txt.bak
				// Modified".
				if (rows.stream().anyMatch(row -> row.startsWith(name + " "))) {
					return rows;
				}
			}
			return null;
		});
	}

	/** Starts a second instance of the program with args in its own process, on the same settings; its exit code. */
	static int startSecondInstance(String... args) throws IOException, InterruptedException {
		// Same java binary and class path; user.home points at HOME, so the second process shares
		// this instance's settings.
		final List<String> command = new ArrayList<>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + HOME.getPath(), "-cp", System.getProperty("java.class.path"), NorteRexLauncher.class.getName()));
		command.addAll(Arrays.asList(args));
		final Process process = new ProcessBuilder(command).inheritIO().start();
		// Killed after 120 s so a hung instance cannot stall the run.
		if (!process.waitFor(120, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			throw new AssertionError("second instance did not exit");
		}
		return process.exitValue();
	}

	static File gitRepository(String... commands) throws IOException, InterruptedException {
		return repository("git init -q && git config user.name Tester && git config user.email tester@example.com", commands);
	}

	static File hgRepository(String... commands) throws IOException, InterruptedException {
		// Sets a ui username in .hg/hgrc so the repository's commits have an author.
		return repository("hg init && printf '[ui]\\nusername = Tester <tester@example.com>\\n' >> .hg/hgrc", commands);
	}

	private static File repository(String init, String... commands) throws IOException, InterruptedException {
		final File dir = Files.createTempDirectory("repo").toFile();
		final List<String> all = new ArrayList<>(Arrays.asList(commands));
		// The init command runs first in the new directory. Any command exiting non-zero stops the
		// setup with an IOException.
		all.add(0, init);
		for (String command : all) {
			final Process process = new ProcessBuilder("sh", "-c", command).directory(dir).inheritIO().start();
			if (process.waitFor() != 0) {
				throw new IOException(command + " failed");
			}
		}
		return dir;
	}

	/** Selects the rows of the project window's file table whose name is one of names. */
	static void selectFiles(String... names) throws InterruptedException {
		waitFor("files " + Arrays.toString(names), shells -> {
			for (Table table : findAll(shells, Table.class)) {
				final List<TableItem> items = new ArrayList<>();
				for (TableItem item : table.getItems()) {
					if (Arrays.asList(names).contains(item.getText(0))) {
						items.add(item);
					}
				}
				// Only a table holding exactly one row per name counts. Duplicate names or
				// duplicate rows keep it waiting until the timeout.
				if (items.size() == names.length) {
					table.setSelection(items.toArray(new TableItem[0]));
					// setSelection sends no Selection event, so the listeners are notified
					// explicitly.
					table.notifyListeners(SWT.Selection, new Event());
					return "selected";
				}
			}
			return null;
		});
	}

	/** Chooses item (its text without mnemonic and accelerator) of the menu bar's menu named menu. */
	static void chooseMenuItem(String menu, String item) throws InterruptedException {
		chooseMenuItemLater(menu, item);
		// The empty syncExec returns only after the UI thread has taken up the queued selection,
		// so the item's work has at least started.
		display().syncExec(() -> { });
	}

	/** Chooses item of the menu bar's menu named menu without waiting for what it opens (a dialog with its own event loop). */
	static void chooseMenuItemLater(String menu, String item) throws InterruptedException {
		waitFor(menu + " > " + item, shells -> {
			for (Shell shell : shells) {
				final Menu bar = shell.isVisible() ? shell.getMenuBar() : null;
				for (MenuItem top : bar == null ? new MenuItem[0] : bar.getItems()) {
					if (label(top).equals(menu) && top.getMenu() != null) {
						// Sends Show first so items that set their enabled or checked state when
						// the menu opens are up to date.
						top.getMenu().notifyListeners(SWT.Show, new Event());
						for (MenuItem entry : top.getMenu().getItems()) {
							if (label(entry).equals(item) && entry.isEnabled()) {
								// Deferred with asyncExec so the handler runs after the query
								// returns; a handler that opens a dialog would otherwise block
								// waitFor inside syncExec.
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

	private static String label(MenuItem item) {
		// Strips the accelerator after the tab, the & mnemonics and "...": "&Add
		// Branch...\tCtrl+B" becomes "Add Branch".
		return item.getText().replaceAll("\\t.*", "").replace("&", "").replace("...", "").trim();
	}

	/** Chooses item of the submenu named submenu of the menu bar's menu named menu. */
	static void chooseSubmenuItem(String menu, String submenu, String item) throws InterruptedException {
		waitFor(menu + " > " + submenu + " > " + item, shells -> {
			for (Shell shell : shells) {
				final Menu bar = shell.isVisible() ? shell.getMenuBar() : null;
				for (MenuItem top : bar == null ? new MenuItem[0] : bar.getItems()) {
					if (label(top).equals(menu) && top.getMenu() != null) {
						top.getMenu().notifyListeners(SWT.Show, new Event());
						for (MenuItem sub : top.getMenu().getItems()) {
							if (label(sub).equals(submenu) && sub.getMenu() != null) {
								sub.getMenu().notifyListeners(SWT.Show, new Event());
								for (MenuItem entry : sub.getMenu().getItems()) {
									if (label(entry).equals(item) && entry.isEnabled()) {
										shell.getDisplay().asyncExec(() -> entry.notifyListeners(SWT.Selection, new Event()));
										return "chosen";
									}
								}
							}
						}
					}
				}
			}
			return null;
		});
		display().syncExec(() -> { });
	}

	/** Whether item of the menu bar's menu named menu shows its check mark. */
	static boolean isChecked(String menu, String item) throws InterruptedException {
		return waitFor(menu + " > " + item, shells -> {
			for (Shell shell : shells) {
				final Menu bar = shell.isVisible() ? shell.getMenuBar() : null;
				for (MenuItem top : bar == null ? new MenuItem[0] : bar.getItems()) {
					if (label(top).equals(menu) && top.getMenu() != null) {
						top.getMenu().notifyListeners(SWT.Show, new Event());
						for (MenuItem entry : top.getMenu().getItems()) {
							if (label(entry).equals(item)) {
								// Boxed answer; null (item not found) keeps waitFor polling.
								return entry.getSelection();
							}
						}
					}
				}
			}
			return null;
		});
	}

	/** Whether item of the submenu named submenu of the menu bar's menu named menu is enabled. */
	static boolean isSubmenuItemEnabled(String menu, String submenu, String item) throws InterruptedException {
		return waitFor(menu + " > " + submenu + " > " + item, shells -> {
			for (Shell shell : shells) {
				final Menu bar = shell.isVisible() ? shell.getMenuBar() : null;
				for (MenuItem top : bar == null ? new MenuItem[0] : bar.getItems()) {
					for (MenuItem sub : label(top).equals(menu) && top.getMenu() != null ? top.getMenu().getItems() : new MenuItem[0]) {
						if (label(sub).equals(submenu) && sub.getMenu() != null) {
							sub.getMenu().notifyListeners(SWT.Show, new Event());
							for (MenuItem entry : sub.getMenu().getItems()) {
								if (label(entry).equals(item)) {
									return entry.isEnabled();
								}
							}
						}
					}
				}
			}
			return null;
		});
	}

	static void window(File repository) throws InterruptedException {
		AppDriver.waitFor("window of " + repository, shells -> {
			for (Shell shell : shells) {
				if (shell.isVisible() && shell.getText().contains(repository.getName())) {
					shell.forceActive();
					return shell;
				}
			}
			return null;
		});
	}
	// sets the drop-down fields of the dialog titled title to the values (in their order), then clicks the button
	static void fillAndClick(String title, String button, String... values) throws InterruptedException {
		AppDriver.waitFor(title + " dialog", shells -> {
			for (Shell shell : shells) {
				if (!shell.isDisposed() && shell.isVisible() && shell.getText().equals(title)) {
					final Shell[] dialog = {shell};
					final List<Combo> fields = AppDriver.findAll(dialog, Combo.class);
					for (int i = 0; i < values.length; i++) {
						// Combos are taken in findAll's depth-first order; values must not
						// outnumber them.
						fields.get(i).setText(values[i]);
					}
					final Button target = AppDriver.find(dialog, Button.class, button);
					// Clicked later so a button that closes this dialog or opens another does not
					// run inside the query.
					shell.getDisplay().asyncExec(() -> AppDriver.click(target));
					return "clicked";
				}
			}
			return null;
		});
		display().syncExec(() -> { });
	}
	// selects the row of the commit table of the dialog titled title that contains text, then clicks the button
	static void chooseCommit(String title, String button, String text) throws InterruptedException {
		AppDriver.waitFor(title + " dialog", shells -> {
			final Shell shell = shellTitled(shells, title);
			// shellTitled matches by prefix; this demands the exact title, so "Reset" does not
			// catch "Reset to a commit".
			if (shell == null || !shell.getText().equals(title)) {
				return null;
			}
			final Shell[] dialog = {shell};
			for (Table table : AppDriver.findAll(dialog, Table.class)) {
				for (TableItem item : table.getItems()) {
					if (item.getText(0).contains(text)) {
						table.setSelection(item);
						table.notifyListeners(SWT.Selection, new Event());
						// Clicked within the query, so the button's handler runs before waitFor
						// returns.
						AppDriver.click(AppDriver.find(dialog, Button.class, button));
						return "clicked";
					}
				}
			}
			return null;
		});
	}

	static Shell shellTitled(Shell[] shells, String title) {
		for (Shell shell : shells) {
			if (!shell.isDisposed() && shell.isVisible() && shell.getText().startsWith(title)) {
				return shell;
			}
		}
		return null;
	}
	static String clipboard() throws InterruptedException {
		return AppDriver.waitFor("clipboard", shells -> {
			// A new clipboard per poll, always disposed. Empty text contents give null, which
			// keeps polling. Needs at least one shell.
			final Clipboard clipboard = new Clipboard(shells[0].getDisplay());
			try {
				return (String) clipboard.getContents(TextTransfer.getInstance());
			} finally {
				clipboard.dispose();
			}
		});
	}
	/** Clicks the link at the start of the first link label (a styled text with links) whose text starts with prefix, without waiting for what it does. */
	static void clickLink(String prefix) throws InterruptedException {
		waitFor("link " + prefix, shells -> {
			for (StyledText text : findAll(shells, StyledText.class)) {
				if (text.getText().startsWith(prefix) && text.getStyleRanges().length > 0) {
					final Event up = new Event();
					up.button = 1;
					// One pixel inside the first character, so the mouse-up lands on the link at
					// the text's start.
					up.x = text.getLocationAtOffset(0).x + 1;
					up.y = text.getLocationAtOffset(0).y + 1;
					text.getDisplay().asyncExec(() -> text.notifyListeners(SWT.MouseUp, up));
					return "clicked";
				}
			}
			return null;
		});
	}
	/** Runs command with sh in dir; it must succeed. Its output and error output. */
	static String sh(File dir, String command) throws IOException, InterruptedException {
		final Process process = new ProcessBuilder("sh", "-c", command).directory(dir).redirectErrorStream(true).start();
		// All output is read before waitFor, so a full pipe cannot block the process. Bytes are
		// decoded with the default charset.
		final String output = new String(process.getInputStream().readAllBytes()).trim();
		Assert.assertEquals(command + ": " + output, 0, process.waitFor());
		return output;
	}

	/** Runs command with sh in dir, whatever its exit code; its output and error output. */
	static String output(File dir, String command) throws IOException, InterruptedException {
		// "|| true" makes the exit code 0, so sh's assertion never fails on the command's own
		// status.
		return sh(dir, "(" + command + ") 2>&1 || true");
	}

	/** Waits until command's output in dir (once it exists) is expected. */
	static void waitForOutput(File dir, String command, String expected) throws Exception {
		String output = null;
		// Polls every 200 ms for up to about 60 s. Output stays null while dir does not exist yet.
		for (int i = 0; i < 300 && !expected.equals(output); i++) {
			Thread.sleep(200);
			output = dir.isDirectory() ? output(dir, command) : null;
		}
		Assert.assertEquals(command, expected, output);
	}

	static void click(Button button) {
		// Mirrors a real click. Radio siblings are cleared by hand because setSelection fires no
		// events.
		if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
			if ((button.getStyle() & SWT.RADIO) != 0) {
				for (Control sibling : button.getParent().getChildren()) {
					if (sibling instanceof Button && sibling != button && (sibling.getStyle() & SWT.RADIO) != 0) {
						((Button) sibling).setSelection(false);
					}
				}
			}
			// A radio always ends selected; a check box toggles.
			button.setSelection(!button.getSelection() || (button.getStyle() & SWT.RADIO) != 0);
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	static <C extends Control> C find(Shell[] shells, Class<C> type, String text) {
		for (C control : findAll(shells, type)) {
			// A null text matches the first control of the type. Text is compared only on buttons,
			// so other controls never match a non-null text.
			if (text == null || (control instanceof Button && text.equals(((Button) control).getText()))) {
				return control;
			}
		}
		return null;
	}

	static <C extends Control> List<C> findAll(Shell[] shells, Class<C> type) {
		final List<C> found = new ArrayList<>();
		for (Shell shell : shells) {
			if (!shell.isDisposed() && shell.isVisible()) {
				collect(shell, type, found);
			}
		}
		return found;
	}

	private static <C extends Control> void collect(Control control, Class<C> type, List<C> found) {
		// isVisible also requires visible ancestors, so controls on hidden pages are skipped.
		if (type.isInstance(control) && control.isVisible()) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, type, found);
			}
		}
	}

	/**
	 * Answers the warning that saved passwords are stored in plain text, which the first Git log or blame window of a fresh settings directory
	 * brings: clicks the OK button of the untitled box that shows within 60 s until the box is gone (a click before it takes input leaves it
	 * open), then exits with 0.
	 */
	static Process answerPasswordWarning() throws IOException {
		// Up to 120 rounds of 0.5 s, about 60 s. Each round clicks any visible untitled box again,
		// at mid-width 20 px above its bottom. It exits 0 only once a box has been seen and then
		// is gone, and 1 on timeout. Needs xdotool and an X display.
		return new ProcessBuilder("sh", "-c", "seen=0; for i in $(seq 120); do sleep 0.5; box=; for w in $(xdotool search --onlyvisible --class norterex); do"
				+ " n=$(xdotool getwindowname $w) && [ -z \"$n\" ] && g=$(xdotool getwindowgeometry --shell $w) && box=$g; done;"
				+ " if [ -n \"$box\" ]; then seen=1; eval \"$box\"; sleep 0.5; xdotool mousemove $((X + WIDTH / 2)) $((Y + HEIGHT - 20)) click 1;"
				+ " elif [ $seen = 1 ]; then exit 0; fi; done; exit 1").start();
	}

	/** Clicks, at quarters/4 of its width near its bottom, the first untitled (native message box) window of the program that shows within 20 s. */
	static Process clickMessageBox(int quarters) throws IOException {
		// Up to 40 rounds of 0.5 s, about 20 s; it exits after the first click. The click lands at
		// x = X + WIDTH * quarters / 4: with quarters 3, a 400 px box at X = 100 is clicked at x
		// 400.
		return new ProcessBuilder("sh", "-c", "for i in $(seq 40); do sleep 0.5; for w in $(xdotool search --onlyvisible --class norterex); do"
				+ " n=$(xdotool getwindowname $w) && [ -z \"$n\" ] && g=$(xdotool getwindowgeometry --shell $w) && eval $g && xdotool mousemove $((X + WIDTH * " + quarters + " / 4)) $((Y + HEIGHT - 20)) click 1 && exit 0;"
				+ " done; done; exit 1").start();
	}
}
