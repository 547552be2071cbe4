/*
 * Loads the changes of the current item on a new daemon thread and applies the result on the UI
 * thread. Each refresh increments a ticket, and a finished load is applied only if its ticket is
 * still the latest one, so a slow earlier load cannot overwrite a newer result. The change
 * listener hears about every applied result, including null when there is no item or the load
 * failed. Path listeners are notified separately, through firePathsChanged.
 */
package norterex;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.ChangeListener;
import com.miratra.richtext.gui.GuiTheme;

/** A view showing the changes of the item selected elsewhere; they are loaded in the background. */
public abstract class ActionViewBase {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.preview");

    @Nullable
    private ChangeListener listener;
    @Nullable
    private Object item;
    @Nullable
    private ChangesContent content;
    /**
     * Counts refreshes. It is changed only in refresh, which checks that it runs on the UI thread,
     * and it is compared in a runnable sent to that thread.
     */
    private int ticket;
    /**
     * Copy-on-write, so listeners can be added while firePathsChanged is iterating.
     */
    private final List<PathChangeListener> pathListeners = new CopyOnWriteArrayList<>();

    protected ActionViewBase(boolean labels, @Nullable ItemActionListener handler, @NotNull ViewModelFactory factory, @NotNull ViewSettings settings) {
    }

    @NotNull
    protected abstract ChangesSource createChangesSource(@NotNull Object node);

    protected void updateIfVisible(@NotNull Object item, UpdateMode mode) {
        // The item is stored before refresh is called, because refresh reads it.
        this.item = item;
        refresh();
    }

    @NotNull
    public final ActionViewBase getViewer() {
        return this;
    }

    public final void setListener(@Nullable ChangeListener listener) {
        this.listener = listener;
    }

    @Nullable
    public final ChangesContent getContent() {
        return content;
    }

    /** Loads the changes of the current item again and tells the listener when they are there. */
    public final void refresh() {
        GuiTheme.checkUiThread();
        // The captured ticket is compared when the load ends. For example, two quick refreshes get
        // tickets 1 and 2; if load 1 finishes after refresh 2, then 1 != 2 and its result is
        // dropped.
        final int current = ++ticket;
        final Object node = item;
        // With no item, the content is cleared at once. The ticket was still incremented, so any
        // load still pending is discarded.
        if (node == null) {
            content = null;
            fireChanged();
            return;
        }
        final ChangesSource source = createChangesSource(node);
        final Thread loader = new Thread(() -> {
            ChangesContent loaded = null;
            // A failed load is logged and leaves the result null. That null is still delivered, so
            // the listener sees empty content.
            try {
                loaded = source.load(CancellationChecker.NONE);
            } catch (Exception e) {
                LOG.error("Could not load the changes of " + source.getChanges() + ": " + e.getMessage(), e);
            }
            final ChangesContent result = loaded;
            GuiTheme.runInUi(() -> {
                if (current == ticket) {
                    content = result;
                    fireChanged();
                }
            });
        }, "norterex-changes");
        // A daemon thread, so a load in progress does not keep the JVM running at exit.
        loader.setDaemon(true);
        loader.start();
    }

    private void fireChanged() {
        if (listener != null) {
            listener.onChanged(this);
        }
    }

    public final void addPathChangeListener(@NotNull PathChangeListener listener) {
        pathListeners.add(listener);
    }

    /** Tells the path listeners that the files at these paths changed. */
    public final void firePathsChanged(@NotNull Set paths) {
        for (PathChangeListener listener : pathListeners) {
            listener.onPathsChanged(paths);
        }
    }
}
