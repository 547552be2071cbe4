/*
 * Loads commit log data for a tree view in the background, then selects a requested node once it
 * is present. load runs off the UI thread: it records the request and tries to apply it on the UI
 * thread. Only when that fails does it start a ticketed loader, flush queued work, load, and hand
 * back to the UI thread for a reload and a second attempt. requestCount and appliedIndex are
 * shared between threads and changed only under the instance lock, while request and state are
 * used from UI tasks.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.ChangeListener;
import com.miratra.richtext.gui.ListenerList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractTreeLoader {
    private final PendingQueue pendingQueue;
    private final GraphContext context;
    private final SelectionState model;
    private final ListenerList listeners = new ListenerList();
    /**
     * Ticket source, incremented under the lock before each loader gets its ticket, so tickets
     * start at 1 and rise by one.
     */
    int requestCount;
    /**
     * Highest index applied so far: applyIndex only raises it, while enqueue sets it to the
     * current requestCount.
     */
    int appliedIndex;
    @Nullable
    private NodeSelection request;
    /**
     * Must be set through setState before tryApplyPending, getVisibleItem or the refresh task run,
     * since they dereference it without a null check.
     */
    CommitListBase state;
    int callCount;
    long lastCallTime;

    protected abstract boolean canLoad();

    protected abstract void doLoad();

    protected abstract ContinuousLogLoader createLoad(Set nodes, FailureHandler range);

    protected AbstractTreeLoader(@NotNull GraphContext context, @NotNull SelectionState model, @NotNull ClientFactory factory) {
        super();
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (model == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (factory == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            this.context = context;
            this.model = model;
            this.pendingQueue = new PendingQueue(factory);
        }
    }

    public final void load(@NotNull NodeSelection request, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker checker) throws AppException {
        if (request == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (failureHandler == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (checker == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            // Must be called off the UI thread; the apply attempt and the final reload are each
            // passed to the UI thread.
            GuiTheme.checkBackgroundThread();
            this.request = request;
            // A true result means the request was applied or none is pending, so no log load is
            // needed.
            Boolean done = (Boolean) Assertions.checkNotNull(GuiTheme.callInUi(new PendingCheckTask(this)));
            if (done) {
                return;
            }

            // Loads only the requested node, using the caller's failure handler.
            ContinuousLogLoader loader = this.createLoad(Collections.singleton(request.getNode()), failureHandler);
            synchronized (this) {
                loader.setTicket(++this.requestCount);
            }

            // Earlier queued loaders are flushed before this load runs.
            this.pendingQueue.flush();
            loader.loadLog(failureHandler, checker);
            // ReloadTask calls onLoaded(true), which reloads and then makes another attempt to
            // apply the request.
            GuiTheme.runInUi(new ReloadTask(this));
        }
    }

    public final void setState(@Nullable CommitListBase state) {
        this.state = state;
    }

    public final void addListener(@NotNull ChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.listeners.add(listener);
        }
    }

    /**
     * The subclass load runs first; listeners are then fired with this loader as source.
     */
    public final void reload() {
        this.doLoad();
        this.listeners.fire(this);
    }

    /**
     * True when fewer than the selected index plus 111 items exist; see getVisibleItem.
     */
    public final boolean isIdle() {
        return this.getVisibleItem() == null;
    }

    final void scheduleRefresh() {
        GuiTheme.runInUi(new RefreshTask4(this));
    }

    final void applyIndex(int index) {
        synchronized (this) {
            // Keeps the maximum, so applying 3 after 5 leaves 5.
            this.appliedIndex = Math.max(index, this.appliedIndex);
        }

        GuiTheme.runInUi(new RefreshLater(this));
    }

    /**
     * If the request still cannot be applied after the optional reload, it is dropped rather than
     * left pending.
     */
    final void onLoaded(boolean reload) {
        if (reload) {
            this.reload();
        }

        if (!this.tryApplyPending()) {
            if (this.request != null) {
                this.request = null;
            }

        }
    }

    @NotNull
    public final Callback newCallback() {
        return new RefreshOnIdle(this);
    }

    public final void loadAll() {
        // Ticketed like load but covering no specific node, and queued without flushing.
        ContinuousLogLoader loader = this.createLoad(Collections.emptySet(), FailureHandler.DEFAULT);
        synchronized (this) {
            loader.setTicket(++this.requestCount);
        }

        this.pendingQueue.add(loader);
    }

    protected final void enqueue(BackgroundTask next) {
        synchronized (this) {
            // Marks every ticket issued so far as applied before queuing the task.
            this.appliedIndex = this.requestCount;
        }

        this.pendingQueue.add(next);
    }

    public final boolean requestRefresh(GraphNode3 node) {
        // callCount only grows here. The UI query is skipped, returning true, while the count
        // stays under 500 and the time is less than 500 ms past lastCallTime; otherwise
        // CanRefreshCallable decides on the UI thread.
        ++this.callCount;
        long now = System.currentTimeMillis();
        if (this.callCount < 500 && now < this.lastCallTime + 500L) {
            return true;
        }

        return (Boolean) GuiTheme.evaluateInUi(new CanRefreshCallable(this, node));
    }

    public final void flush() {
        this.pendingQueue.flush();
    }

    final boolean tryApplyPending() {
        if (this.request == null) {
            return true;
        }

        ObjectId2 targetNode = this.request.getNode();

        // A null result means the target node is not loaded yet, so the request stays pending and
        // false is returned.
        ResultHolder single = (ResultHolder) this.context.compute(new SingleItemLister(this, targetNode));
        GraphNode3 node = (GraphNode3) single.get();
        if (node == null) {
            return false;
        }

        Set selection = this.model.getSelectedIds(this.context.getCounter());
        List selectedNodes = (List) this.context.compute(new ItemListLister(this, selection));
        Set paths = this.request.getPaths();
        // When the node is outside the current selection, the request's paths are merged once into
        // the model selection, which is set only if it changes. The paths are then cleared from
        // the request so later attempts skip this step.
        if (!selectedNodes.contains(node) && paths != null) {
            DefaultStrings current = this.model.getSelection();
            DefaultStrings newSelection = DefaultStrings.of(CollectionUtils.union(new Collection[]{current.getValues(), paths}));
            if (!Objects.equals(current, newSelection)) {
                this.model.setSelection(newSelection, this.context.getCounter(), paths);
            }

            this.request.setPaths((Set) null);
        }

        // Looks for the row whose key equals the target; if none is found, false is returned and
        // the request is kept.
        List nodes = this.state.getItems();
        Iterator iterator = nodes.iterator();

        while (true) {
            Subscription aNode;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                aNode = (Subscription) iterator.next();
            } while (!Objects.equals(aNode.getKey(), targetNode));

            // EXTEND adds the row to the current rows, SET makes it the only row, and PRESERVE
            // keeps the current rows; any other mode fails the assertion.
            SetMode mode = this.request.getMode();
            Set newSelection;
            if (mode == SetMode.EXTEND) {
                newSelection = new HashSet(this.state.getRows());
                newSelection.add(aNode);
            } else if (mode == SetMode.SET) {
                newSelection = new HashSet();
                newSelection.add(aNode);
            } else {
                Assertions.check(mode == SetMode.PRESERVE);
                newSelection = new HashSet(this.state.getRows());
            }

            this.state.update(aNode, newSelection);
            this.request = null;
            return true;
        }
    }

    @Nullable
    RowStyle getVisibleItem() {
        // The index is the selected index plus 110: selected 5 gives 115, so a list of 100 items
        // yields null.
        int index = this.state.getSelectedIndex() + 10 + 100;
        List items = this.state.getItems();
        if (index >= items.size()) {
            return null;
        }

        return (RowStyle) items.get(index);
    }
}
