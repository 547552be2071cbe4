/*
 * Owns one top-level shell for a window and keeps the window in a registry's root collection from
 * register until the shell is disposed. show lays out and opens the shell only while it is not
 * visible, then activates it. activate also restores a minimized shell and forces focus. Without a
 * registry, getTabs returns a new empty collection.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractView implements ManagedWindow, com.miratra.richtext.gui.ActionBook {
    private final Shell shell;
    private WindowRegistry registry;

    protected AbstractView(@NotNull UpdateSettings settings) {
        this(settings.getDisplay());
    }

    protected AbstractView(@NotNull Display display) {
        shell = new Shell(display, SWT.SHELL_TRIM);
        // registry stays null until register is called, so a shell disposed before then removes
        // nothing.
        shell.addListener(SWT.Dispose, event -> {
            if (registry != null) {
                registry.getRoot().remove(this);
            }
        });
    }

    protected final void register(@NotNull WindowRegistry registry) {
        this.registry = registry;
        registry.getRoot().add(this);
    }

    @NotNull
    @Override
    public final Shell getShell() {
        return shell;
    }

    @NotNull
    public final ItemCollection<ManagedWindow> getTabs() {
        // A fresh collection is made on each call, so adding to it changes no registry.
        return registry != null ? registry.getRoot() : new ItemCollection<ManagedWindow>();
    }

    public void setTitle(String title) {
        shell.setText(title);
    }

    protected final void applyEnabled(boolean enabled) {
        shell.setEnabled(enabled);
    }

    @Override
    public void show() {
        if (!shell.isVisible()) {
            // Laid out before opening, so the children have their sizes when first shown.
            shell.layout(true, true);
            shell.open();
        }
        shell.setActive();
    }

    @Override
    public void activate() {
        if (shell.getMinimized()) {
            shell.setMinimized(false);
        }
        shell.forceActive();
    }

    @Override
    public void setMinimized(boolean minimized) {
        shell.setMinimized(minimized);
    }

    public final boolean isDisposed() {
        return shell.isDisposed();
    }

    public void close() {
        shell.close();
    }
}
