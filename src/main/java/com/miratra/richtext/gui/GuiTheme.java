/*
 * Owns the program's SWT display, runs its event loop, and moves work onto the UI thread. It also
 * holds the fonts, images and resources that belong to that display. When no display exists yet,
 * execute makes the calling thread the UI thread and pumps events until shutdown sets the flag or
 * the display is disposed. The many alias methods all end in asyncExec, syncExec or timerExec on
 * that display, or in running the work inline. One instance is kept per display and is rebuilt
 * when the display changes; its disposal is hooked to the display's, so its fonts, cached images
 * and registered resources go away together.
 */
package com.miratra.richtext.gui;

import com.miratra.common.gui.WindowHandle;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import norterex.AbstractView;
import norterex.ManagedDialog;
import norterex.OwnerWindow;
import norterex.ViewProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GuiTheme {

	private static volatile Display display;
	private static volatile boolean shutdown;
	private static volatile GuiTheme instance;
	/**
	 * Read and written only in execute, after the thread check has placed the caller on the UI
	 * thread, so it is not volatile; it marks that the event loop is already running.
	 */
	private static boolean running;

	private final Display device;
	private final Font defaultFont;
	private final Font boldFont;
	private final Font italicFont;
	private final Font hintFont;
	private final Map<String, Image> images = new HashMap<>();
	private final Set<Resource> resources = new HashSet<>();

	private GuiTheme(@NotNull Display device) {
		this.device = device;
		// The system font belongs to the display, which is why dispose frees only the three
		// derived fonts.
		defaultFont = device.getSystemFont();
		final FontData[] data = defaultFont.getFontData();
		boldFont = derive(data, SWT.BOLD, 0);
		italicFont = derive(data, SWT.ITALIC, 0);
		hintFont = derive(data, SWT.NORMAL, -1);
		// disposeExec calls dispose when the display is disposed, which ties the fonts and images
		// to the display's lifetime.
		device.disposeExec(this::dispose);
	}

	// Threads

	public static void execute(@NotNull Runnable runnable) {
		// getDisplay creates a display on this thread if none exists, so the first caller becomes
		// the UI thread.
		final Display current = getDisplay();
		if (current.getThread() != Thread.currentThread()) {
			// Called from another thread, the runnable runs synchronously on the UI thread and no
			// loop is started here.
			current.syncExec(runnable);
			return;
		}
		// A nested call from inside the running loop runs the runnable at once instead of starting
		// a second loop.
		if (running) {
			runnable.run();
			return;
		}
		running = true;
		try {
			// Queued rather than run, so it executes from within the loop below.
			current.asyncExec(runnable);
			while (!shutdown && !current.isDisposed()) {
				try {
					if (!current.readAndDispatch()) {
						current.sleep();
					}
				}
				catch (RuntimeException e) {
					// a listener that failed goes to the program's handler of uncaught exceptions, which reports it; the windows stay
					final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
					// With no handler installed, the exception leaves execute and ends the loop;
					// finally still resets running, but the display is not disposed.
					if (handler == null) {
						throw e;
					}
					handler.uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		finally {
			running = false;
		}
		// When the loop ends normally, disposing the display fires disposeExec, which frees the
		// theme's resources.
		if (!current.isDisposed()) {
			current.dispose();
		}
	}

	public static void executeLater(@NotNull Runnable runnable) {
		getDisplay().asyncExec(runnable);
	}

	public static void shutdown() {
		// Setting the flag first makes the loop in execute stop at its next check.
		shutdown = true;
		final Display current = display;
		if (current == null || current.isDisposed()) {
			return;
		}
		if (current.getThread() == Thread.currentThread()) {
			// On the UI thread the display is disposed at once, and the loop then stops on
			// isDisposed.
			current.dispose();
		}
		else {
			// From other threads only wake() is called, which unblocks sleep() so the loop rereads
			// the flag.
			current.wake();
		}
	}

	public static boolean isUiThread() {
		final Display current = display;
		if (current != null && !current.isDisposed()) {
			return current.getThread() == Thread.currentThread();
		}
		// Without a live display, a thread counts as the UI thread if it owns a display of its
		// own.
		return Display.getCurrent() != null;
	}

	public static void checkUiThread() {
		if (!isUiThread()) {
			throw new IllegalStateException("Must be called in the UI thread, but was called in " + Thread.currentThread().getName());
		}
	}

	public static void checkThread() {
		checkUiThread();
	}

	public static void assertInUiThread() {
		checkUiThread();
	}

	public static void assertUiThread() {
		checkUiThread();
	}

	public static void checkBackgroundThread() {
		if (isUiThread()) {
			throw new IllegalStateException("Must not be called in the UI thread");
		}
	}

	public static void invokeLater(@NotNull Runnable runnable) {
		getDisplay().asyncExec(runnable);
	}

	public static void asyncExec(@NotNull Runnable runnable) {
		invokeLater(runnable);
	}

	public static void runAsync(@NotNull Runnable runnable) {
		invokeLater(runnable);
	}

	public static void runLater(@NotNull Runnable runnable) {
		invokeLater(runnable);
	}

	public static void runLater(int delayMillis, @NotNull Runnable runnable) {
		final Display current = getDisplay();
		if (current.getThread() == Thread.currentThread()) {
			// timerExec may be called only on the display's thread, so from elsewhere it is posted
			// through asyncExec, and the delay starts when that posted call runs.
			current.timerExec(delayMillis, runnable);
		}
		else {
			current.asyncExec(() -> current.timerExec(delayMillis, runnable));
		}
	}

	public static void runInUi(@NotNull Runnable runnable) {
		// Runs inline on the UI thread; otherwise queues the runnable without waiting.
		if (isUiThread()) {
			runnable.run();
		}
		else {
			invokeLater(runnable);
		}
	}

	public static void runInUi(@NotNull Runnable runnable, boolean wait) {
		if (isUiThread()) {
			runnable.run();
		}
		else if (wait) {
			getDisplay().syncExec(runnable);
		}
		else {
			invokeLater(runnable);
		}
	}

	public static void runInUiThread(@NotNull Runnable runnable) {
		runInUi(runnable);
	}

	public static void runOnUiThread(@NotNull Runnable runnable) {
		runInUi(runnable);
	}

	public static void runInGuiThread(@NotNull Runnable runnable) {
		runInUi(runnable);
	}

	public static void invoke(@NotNull Runnable runnable, boolean wait) {
		runInUi(runnable, wait);
	}

	public static void runInUiLater(@NotNull Runnable runnable, boolean wait) {
		// Unlike runInUi, on the UI thread this always queues the runnable instead of running it
		// inline, even when wait is set.
		if (wait && !isUiThread()) {
			getDisplay().syncExec(runnable);
		}
		else {
			invokeLater(runnable);
		}
	}

	public static void flushPending() {
		final Display current = getDisplay();
		if (isUiThread()) {
			// Dispatches events until readAndDispatch finds nothing more to handle, and never
			// sleeps.
			while (current.readAndDispatch()) {
				// run what is queued
			}
		}
		else {
			// The empty syncExec returns only once the UI thread has reached it in its queue.
			current.syncExec(() -> { });
		}
	}

	public static Object callInUi(@NotNull ViewProvider provider) {
		if (isUiThread()) {
			return provider.get();
		}
		// One-element arrays carry the result and the failure out of the lambda, which cannot
		// assign local variables.
		final Object[] result = new Object[1];
		final RuntimeException[] failure = new RuntimeException[1];
		getDisplay().syncExec(() -> {
			try {
				result[0] = provider.get();
			}
			catch (RuntimeException e) {
				failure[0] = e;
			}
		});
		// A RuntimeException from the provider is rethrown on the calling thread.
		if (failure[0] != null) {
			throw failure[0];
		}
		return result[0];
	}

	public static Object evaluateInUi(@NotNull ViewProvider provider) {
		return callInUi(provider);
	}

	public static Object computeInUi(@NotNull ViewProvider provider) {
		return callInUi(provider);
	}

	public static Object computeSync(@NotNull ViewProvider provider) {
		return callInUi(provider);
	}

	public static Object create(@NotNull ViewProvider provider) {
		return callInUi(provider);
	}

	public static Object createView(@NotNull ViewProvider provider) {
		return callInUi(provider);
	}

	// Instance

	public static void ensureInitialized() {
		getInstance();
	}

	public static void install() {
		getInstance();
	}

	@NotNull
	public static GuiTheme getInstance() {
		final Display current = getDisplay();
		final GuiTheme theme = instance;
		// A theme made for an earlier, now replaced display is ignored and rebuilt.
		if (theme != null && theme.device == current) {
			return theme;
		}
		if (current.getThread() == Thread.currentThread()) {
			return createInstance(current);
		}
		final GuiTheme[] created = new GuiTheme[1];
		// The constructor calls Display methods that SWT allows only on the display's thread, so
		// the theme is created there through syncExec.
		current.syncExec(() -> created[0] = createInstance(current));
		return created[0];
	}

	@NotNull
	private static GuiTheme createInstance(@NotNull Display current) {
		// Checked again because another caller may have created the instance while this one waited
		// in syncExec.
		if (instance == null || instance.device != current) {
			instance = new GuiTheme(current);
		}
		return instance;
	}

	@NotNull
	public static GuiTheme getCurrent() {
		return getInstance();
	}

	@NotNull
	public static GuiTheme current() {
		return getInstance();
	}

	@NotNull
	public static GuiTheme getDefault() {
		return getInstance();
	}

	@NotNull
	public static GuiTheme getFonts() {
		return getInstance();
	}

	@NotNull
	public static GuiTheme getResources() {
		return getInstance();
	}

	@NotNull
	public static GuiTheme getImageProvider() {
		return getInstance();
	}

	@NotNull
	public static GuiTheme getWindows() {
		return getInstance();
	}

	@NotNull
	public static OwnerWindow getMainWindow() {
		// The shell is looked up each time getShell is called, not when the owner is made.
		return new WindowOwner(GuiTheme::findMainShell);
	}

	@NotNull
	public static GuiTheme getActive() {
		return getInstance();
	}

	@NotNull
	public OwnerWindow getUiContext() {
		return getActiveWindow();
	}

	@NotNull
	public OwnerWindow getActiveWindow() {
		return new WindowOwner(GuiTheme::findActiveShell);
	}

	@NotNull
	public OwnerWindow getOwnerWindow() {
		return getActiveWindow();
	}

	@NotNull
	public OwnerWindow createOwnerWindow(@NotNull WindowHandle handle) {
		return new WindowOwner(handle);
	}

	@NotNull
	public OwnerWindow create(@NotNull AbstractView view) {
		// The view's shell is fetched lazily through its getShell method on each request.
		return createOwnerWindow(view::getShell);
	}

	public Font getFont() {
		return defaultFont;
	}

	public Font getDefaultFont() {
		return defaultFont;
	}

	public Font getBaseFont() {
		return defaultFont;
	}

	public Font getTextFont() {
		return defaultFont;
	}

	public Font getLabelFont() {
		return defaultFont;
	}

	public Font getBoldFont() {
		return boldFont;
	}

	public Font getHeaderFont() {
		return boldFont;
	}

	public Font getProjectFont() {
		return boldFont;
	}

	public Font getPlaceholderFont() {
		return italicFont;
	}

	public Font getHintFont() {
		return hintFont;
	}

	public Color getTextColor() {
		// System colors belong to the display and must not be disposed by callers.
		return device.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
	}

	public Color getHintColor() {
		return device.getSystemColor(SWT.COLOR_DARK_GRAY);
	}

	public Color getInfoStyle() {
		return device.getSystemColor(SWT.COLOR_DARK_GRAY);
	}

	@Nullable
	public synchronized Image getImage(@NotNull String path) {
		Image image = images.get(path);
		// A null entry marks a path that was already tried and not found or not readable;
		// containsKey keeps it from being loaded again.
		if (image == null && !images.containsKey(path)) {
			// Class.getResourceAsStream resolves a path without a leading slash relative to this
			// class's package.
			try (InputStream in = GuiTheme.class.getResourceAsStream(path)) {
				image = in != null ? new Image(device, in) : null;
			}
			catch (IOException e) {
				image = null;
			}
			images.put(path, image);
		}
		return image;
	}

	@Nullable
	public Image loadImage(@NotNull String path) {
		return getImage(path);
	}

	public synchronized void register(@NotNull Resource resource) {
		// Registered resources are disposed together with the theme when the display goes away.
		resources.add(resource);
	}

	@NotNull
	private static Display getDisplay() {
		Display current = display;
		if (current == null || current.isDisposed()) {
			// Display.getDefault creates a display on the calling thread when none exists.
			current = Display.getDefault();
			display = current;
		}
		return current;
	}

	@Nullable
	private static Shell findActiveShell() {
		final Display current = display;
		// Both lookups return null when called off the UI thread or without a live display.
		if (current == null || current.isDisposed() || current.getThread() != Thread.currentThread()) {
			return null;
		}
		final Shell active = current.getActiveShell();
		// With no active shell, the first visible top-level shell stands in.
		return active != null ? active : findMainShell();
	}

	@Nullable
	private static Shell findMainShell() {
		final Display current = display;
		if (current == null || current.isDisposed() || current.getThread() != Thread.currentThread()) {
			return null;
		}
		for (Shell shell : current.getShells()) {
			// Only shells without a parent shell count, taken in getShells order.
			if (!shell.isDisposed() && shell.getParent() == null && shell.isVisible()) {
				return shell;
			}
		}
		return null;
	}

	@NotNull
	private Font derive(@NotNull FontData[] data, int style, int heightDelta) {
		final FontData[] derived = new FontData[data.length];
		for (int i = 0; i < data.length; i++) {
			// Example: a 9-point font with a delta of -1 gives 8 points, and the lower bound keeps
			// a 1-point font at 1.
			derived[i] = new FontData(data[i].getName(), Math.max(1, data[i].getHeight() + heightDelta), style);
		}
		return new Font(device, derived);
	}

	/**
	 * Runs from disposeExec; the maps are cleared so that nothing still refers to disposed images.
	 */
	private synchronized void dispose() {
		boldFont.dispose();
		italicFont.dispose();
		hintFont.dispose();
		for (Image image : images.values()) {
			if (image != null) {
				image.dispose();
			}
		}
		for (Resource resource : resources) {
			resource.dispose();
		}
		images.clear();
		resources.clear();
	}

	private static final class WindowOwner implements OwnerWindow {
		private final WindowHandle handle;

		WindowOwner(@NotNull WindowHandle handle) {
			this.handle = handle;
		}

		@Nullable
		@Override
		public Shell getShell() {
			final Shell shell = handle.getShell();
			// A disposed shell is reported as null, the same as a missing one.
			return shell != null && !shell.isDisposed() ? shell : null;
		}

		@Override
		public boolean dialogOpened(@NotNull ManagedDialog dialog) {
			return true;
		}

		@Override
		public void dialogClosed(@NotNull ManagedDialog dialog) {
		}
	}
}
