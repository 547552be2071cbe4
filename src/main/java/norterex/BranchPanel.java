/*
 * Shows the refs of a location in an SWT tree, grouped as the tree source decides, and reloads
 * them on a background thread whenever the location changes. setLocation bumps a generation
 * counter and starts a daemon thread that runs the load task. The task reports through
 * PanelLoadListener, which posts back to the UI thread, where setResult drops any result whose
 * generation is no longer current. An accepted result is turned into a group-to-children map by
 * the source, and rebuild redraws the tree from that map. createContent must run before anything
 * is shown, because rebuild does nothing without a control.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A tree of the refs of a location (grouped as the tree source says), loaded in the background whenever the location changes.
public abstract class BranchPanel<T> {

  @NotNull
  private final RefTreeSource<T, RefGroup> source;
  @NotNull
  private final BrowserContext context;
  @NotNull
  private final BrowserFrame frame;
  @NotNull
  private final Comparator comparator;
  /**
   * Asked in order on each default selection in the tree; the first guard that consumes the event
   * stops the rest.
   */
  private final List<SelectionGuard> defaultSelectionGuards = new ArrayList<SelectionGuard>();
  @NotNull
  final RefTreeView tree = new RefTreeView();
  @Nullable
  ToolBar toolBar;
  @Nullable
  private FileLocation location;
  @Nullable
  private T content;
  /**
   * Maps each RefGroup to the collection of its child items; the source builds it from content,
   * and it is null when there is no content.
   */
  @Nullable
  private ModelMap model;
  /**
   * Incremented by each setLocation and by dispose; a load stays current only while this still
   * equals the value it started with.
   */
  private int loadGeneration;
  private boolean loading;
  private boolean disposed;

  protected BranchPanel(@NotNull RefTreeSource<T, RefGroup> source, @NotNull BrowserContext context, @NotNull BrowserFrame frame, @NotNull Comparator comparator) {
    this.source = source;
    this.context = context;
    this.frame = frame;
    this.comparator = comparator;
  }

  @NotNull
  protected abstract BackgroundTask createLoadTask(@NotNull Location file, @Nullable T previous, @NotNull LoadListener executor);

  @NotNull
  protected final BrowserContext getContext() {
    return context;
  }

  @NotNull
  protected final BrowserFrame getFrame() {
    return frame;
  }

  @NotNull
  public Control createContent(@NotNull Composite parent) {
    final Tree control = new Tree(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
    control.addListener(SWT.DefaultSelection, event -> {
      // Iterates over a copy, so a guard may enqueue further guards while it is being asked.
      for (final SelectionGuard guard : new ArrayList<SelectionGuard>(defaultSelectionGuards)) {
        if (guard.consumeDefaultSelection()) {
          return;
        }
      }
    });
    tree.control = control;
    rebuild();
    return control;
  }

  @Nullable
  public final FileLocation getCurrentTarget() {
    return location;
  }

  public final void setLocation(@Nullable FileLocation location) {
    GuiTheme.assertUiThread();
    this.location = location;
    // Example: two quick calls get generations 1 and 2; the first load's checker then reports
    // cancelled, and its result is ignored.
    final int generation = ++loadGeneration;
    if (location == null) {
      content = null;
      model = null;
      rebuild();
      return;
    }
    // The previous content goes to the task together with a listener bound to this generation.
    final BackgroundTask task = createLoadTask(location, content, new PanelLoadListener(this, generation));
    final CancellationChecker checker = new CancellationChecker() {
      @Override
      public boolean isCancelled() {
        // A load counts as cancelled once the panel is disposed or a newer setLocation has run.
        return disposed || generation != loadGeneration;
      }

      @Override
      public void setPaused(boolean paused) {
      }
    };
    final Thread thread = new Thread(() -> task.run(checker), task.getName());
    // Marked as a daemon thread, so an unfinished load does not keep the JVM alive at exit.
    thread.setDaemon(true);
    thread.start();
  }

  public final void clearSelection() {
    if (tree.control != null && !tree.control.isDisposed()) {
      tree.control.deselectAll();
    }
  }

  @NotNull
  public final List getItems() {
    final List items = new ArrayList();
    if (tree.control == null || tree.control.isDisposed()) {
      return items;
    }
    for (final TreeItem item : tree.control.getSelection()) {
      // Group header rows are skipped, so only ref items are returned, in the tree's selection
      // order.
      if (!(item.getData() instanceof RefGroup)) {
        items.add(item.getData());
      }
    }
    return items;
  }

  @NotNull
  public final Set getItemKeys() {
    // Returns a copy of the group keys in the map's order, or an empty set before any content has
    // loaded.
    return model != null ? new LinkedHashSet(model.keySet()) : Collections.emptySet();
  }

  @Nullable
  public final Object getSelectedKey() {
    return content;
  }

  public final void enqueue(@NotNull SelectionGuard guard) {
    defaultSelectionGuards.add(guard);
  }

  public final boolean isLoading() {
    return loading;
  }

  public void dispose() {
    // Bumping the generation makes any running load see itself cancelled and makes any result
    // still pending be dropped.
    disposed = true;
    loadGeneration++;
    defaultSelectionGuards.clear();
  }

  private void setResult(int generation, @Nullable T result) {
    // Runs on the UI thread through asyncExec; a result from an older generation, or one arriving
    // after dispose, is discarded.
    if (disposed || generation != loadGeneration) {
      return;
    }
    content = result;
    // A null result leaves the model null, which empties the tree.
    model = result != null ? source.buildTree(result) : null;
    rebuild();
  }

  private void rebuild() {
    final Tree control = tree.control;
    if (control == null || control.isDisposed()) {
      return;
    }
    // Redraw is turned off during the rebuild and restored in finally, including on the early
    // return for a null model.
    control.setRedraw(false);
    try {
      control.removeAll();
      if (model == null) {
        return;
      }
      final List<RefGroup> groups = new ArrayList<RefGroup>(model.keySet());
      // Groups follow the panel's comparator, while children within each group sort
      // case-insensitively by label, so "feature" comes before "Main".
      groups.sort(comparator);
      for (final RefGroup group : groups) {
        final TreeItem groupItem = new TreeItem(control, SWT.NONE);
        groupItem.setText(group.getName());
        groupItem.setData(group);
        final List children = new ArrayList(model.get(group));
        children.sort(Comparator.comparing(BranchPanel::labelOf, String.CASE_INSENSITIVE_ORDER));
        for (final Object child : children) {
          final TreeItem childItem = new TreeItem(groupItem, SWT.NONE);
          childItem.setText(labelOf(child));
          childItem.setData(child);
        }
        // The group the source marks as the branches group is always expanded; other groups follow
        // their own setting.
        groupItem.setExpanded(group.isExpanded() || source.isBranchesGroup(group));
      }
    }
    finally {
      control.setRedraw(true);
    }
  }

  @NotNull
  private static String labelOf(@Nullable Object item) {
    // BranchRef items show their name; anything else shows String.valueOf, so a null item shows as
    // "null".
    return item instanceof BranchRef ? ((BranchRef) item).getName() : String.valueOf(item);
  }

  /**
   * Holds the SWT tree once createContent has made it, and an active flag that the tree's enabled
   * state follows.
   */
  static final class RefTreeView {
    @Nullable
    private Tree control;
    private boolean active = true;

    public void setActive(boolean active) {
      this.active = active;
      // Called before a live control exists, this only records the flag.
      if (control != null && !control.isDisposed()) {
        control.setEnabled(active);
      }
    }

    public boolean isActive() {
      return active;
    }

    @Nullable
    public Control getControl() {
      return control;
    }
  }

  /**
   * Ties one load to the generation it was started for; its callbacks may arrive on the loading
   * thread, so they post their work to the UI thread.
   */
  private static final class PanelLoadListener<T> implements LoadListener<T> {
    private final BranchPanel<T> panel;
    private final int generation;

    private PanelLoadListener(@NotNull BranchPanel<T> panel, int generation) {
      this.panel = panel;
      this.generation = generation;
    }

    @Override
    public boolean isDisposed() {
      // Lets the load task stop early once its results would be thrown away.
      return panel.disposed || generation != panel.loadGeneration;
    }

    @Override
    public void setResult(@NotNull Location location, T result) {
      GuiTheme.asyncExec(() -> panel.setResult(generation, result));
    }

    @Override
    public void setLoading(boolean loading) {
      // The loading flag is also set on the UI thread, so isLoading shows a change only after the
      // posted update has run.
      GuiTheme.asyncExec(() -> panel.loading = loading);
    }
  }
}
