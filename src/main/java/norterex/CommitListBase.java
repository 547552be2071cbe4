/*
 * Base for a commit table that keeps the last list handed to setCommits and forwards selection,
 * menu and redraw calls to a CommitTableView. Graph drawing and colors go to a
 * CommitListController. The view and controller stay null until setup runs, so methods that use
 * them need setup first; markPending is the call meant for before then. Subclasses supply the
 * filter test and fill the CommitTree made by createTreeModel. Filter listeners run when the view
 * reports a change and, on the UI thread, after each change of the loading flag.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

public abstract class CommitListBase<T extends Subscription> implements CommitList {

  /**
   * Decides whether one commit passes the text filter; getCommits calls it once for each stored
   * row, with the shared settings.
   */
  protected abstract boolean matchesFilter(T commit, PatternMatcher filter, FilterSettings model);

  /**
   * Fills a freshly made tree model; createTreeModel calls it right after construction.
   */
  protected abstract void initTreeModel(CommitTree nodes, FilterSettings model);

  /**
   * Hooks one status updater to the list's filter listeners and, when a loader is given, to its
   * change events, so the label is rewritten whenever either one fires.
   */
  public static void installStatusLabel(final CommitListBase list, final GraphContext counting, final StatusLabel label, final AbstractTreeLoader treeLoader) {
    final Runnable updateRunnable = new StatusTextUpdater(list, counting, label);

    list.addFilterListener(new RunnableAdapter(updateRunnable));
    if (treeLoader != null) {
      treeLoader.addListener(new ListenerAdapter(updateRunnable));
    }
  }

  /**
   * Run in insertion order by notifyFilterListeners; a listener added twice runs twice.
   */
  private final List<Task>                   filters = new ArrayList<>();
  private final FilterSettings              tableModel;
  /**
   * Overlay laid over the table by initLayout; setup also hands its indicator to the view.
   */
  private final com.miratra.richtext.gui.BusyOverlay eventBus;
  private final com.miratra.richtext.gui.BusyIndicator eventSource;

  /**
   * Copy of the last list passed to setCommits; while it is null, getCommits reports an empty
   * list.
   */
  private List<Subscription>        rows;
  CommitListController controller;
  CommitTableView                 view;
  private                 CommitTree                       treeModel;
  /**
   * Set by markPending before the view exists, and applied to the view in setup.
   */
  private                 boolean                    pending;
  /**
   * Guarded by this object's lock; StatusTextUpdater reads it under the same lock.
   */
  boolean loading;

  /**
   * Initializes the commit list which is backed by the given {@code tableModel}.
   *
   * @param tableModel the table model of the commit list
   */
  protected CommitListBase(FilterSettings tableModel) {
    this.tableModel = tableModel;
    eventBus = new com.miratra.richtext.gui.BusyOverlay();
    eventSource = eventBus.getIndicator();
  }

  @NotNull
  public final List getCommits(PatternMatcher filter) {
    List<Subscription> commits = this.rows;
    if (commits == null) {
      return Collections.emptyList();
    }

    // With no filter the stored list itself is returned, so a caller who changes it changes the
    // stored rows.
    if (filter == null) {
      return commits;
    }

    // Example: of three stored commits where only the second matches, the result is a new list
    // holding that one commit, in stored order.
    List<Subscription> filteredCommits = new ArrayList<>();
    for (Subscription commit : commits) {
      if (matchesFilter((T) commit, filter, tableModel)) {
        filteredCommits.add(commit);
      }
    }
    return filteredCommits;
  }

  @NotNull
  @Override
  public final List<Subscription> getAllCommits() {
    // Reads the rows the view shows now, which can differ from the list stored by setCommits.
    List<Subscription> allCommits = view.getItems();
    return allCommits;
  }

  @Override
  public final int getSelectionIndex() {
    return view.getSelectionIndex();
  }

  @Override
  public final Subscription getSelectedCommit() {
    Object selectedCommit = view.getSelectedItem();
    return (Subscription) selectedCommit;
  }

  @Override
  public final List getSelectedCommits() {
    return view.getSelectedItems();
  }

  @Override
  public final void selectCommit(Subscription commit) {
    view.selectItem(commit);
  }

  @Override
  public final void focusCommit(@NotNull Subscription commit) {
    view.focusItem(commit);
  }

  @Override
  public final void showCommits(List commits) {
    view.setItems(commits);
  }

  @Override
  public final Control getControl() {
    return view.getControl();
  }

  @Override
  public final void setMenu(Menu menu) {
    view.setMenu(menu);
  }

  public final void setMenuHost(com.miratra.richtext.gui.MenuHost menuHost) {
    view.setMenuHost(menuHost);
  }

  @Override
  public final void markPending() {
    // only allowed before the view has been set up
    Assertions.check(view == null);
    pending = true;
  }

  @Override
  public final void addTableListener(Listener2 listener) {
    view.addTableListener(listener);
  }

  @Override
  public final void addFilterListener(@NotNull Task filterListener) {
    filters.add(filterListener);
  }

  public final void setContentComponent(ContentComponent contentComponent) {
    view.setContentComponent(contentComponent);
  }

  public final void attachContentComponent(ContentComponent contentComponent) {
    view.setContentComponent(contentComponent);
  }

  @Override
  public final void updateView() {
    view.update();
  }

  @Override
  public final void refresh() {
    controller.invalidate();
    view.redraw();
  }

  /** Paints the rows again; with invalidate, the graph drawing is computed anew. */
  public final void refresh(boolean invalidate) {
    if (invalidate) {
      controller.invalidate();
    }
    view.redraw();
  }

  /**
   * Must run before any method that uses the view or controller. A pending mark set earlier is
   * applied to the new view here, and the view's change events reach the filter listeners through
   * ViewListener.
   */
  protected final void setup(CommitTableView view, CommitListController controller) {
    this.view = view;
    this.controller = controller;

    if (pending) {
      view.applyPending();
    }

    view.setBusyIndicator(eventBus.getIndicator());
    view.addChangeListener(new ViewListener(this));
  }

  /** Shows the list in the table, its rows painted by the renderer. */
  protected final void attach(@NotNull SelectionSource table, @NotNull LogRowRenderer renderer) {
    setup(table, renderer);
  }

  /** Makes the filter of the list with the fields the subclass offers. */
  protected final void initFilter() {
    createTreeModel();
  }

  @Override
  public final void initLayout() {
    view.setMinimumSize(new Point(200, 100));
    // Attaching the overlay to the table lets setLoading show and hide its indicator over the
    // rows.
    eventBus.attach(view.getTable());
  }

  @Override
  public final CommitTree createTreeModel() {
    // Each call replaces the previous tree model, and getHeader and getContentComponent then
    // return the new one; getContentComponent needs this to have run at least once.
    treeModel = new CommitTree(this, tableModel, controller, view);
    initTreeModel(treeModel, tableModel);
    return treeModel;
  }

  @NotNull
  public final CommitTree getHeader() {
    return treeModel;
  }

  @Override
  public final ContentComponent getContentComponent() {
    return treeModel.getContentComponent();
  }

  @Override
  public final void setCommits(@NotNull final List commits) {
    // Must be called on the UI thread, because it changes the table.
    GuiTheme.checkUiThread();

    // keep an own copy of the commit list
    rows = new ArrayList<>(commits);

    // Selection keys are gathered before the rows change, so that the same commits can be selected
    // again afterwards.
    Set remainingPaths = collectSelectedKeys();

    // endUpdate sits in finally, so the view leaves update mode even when rebuilding throws.
    view.beginUpdate();
    try {
      // With a tree model the rows come from its rebuild; without one the commits are shown
      // directly.
      if (treeModel != null) {
        treeModel.rebuild();
      }
      else {
        view.setItems(commits);
      }
    }
    finally {
      view.endUpdate();
    }

    // Example: if A and B were selected and only B is in the new list, B is selected again. With
    // nothing selected before, the first row is selected when the table has any rows.
    if (remainingPaths.size() > 0) {
      restoreSelection(remainingPaths, commits);
    }
    else {
      if (view.getItemCount() > 0) {
        view.selectFirst();
      }
    }

    view.contentChanged();
  }

  @Override
  public final boolean isDisposed() {
    return view.isDisposed();
  }

  @Override
  public final ViewState getViewState() {
    return ViewState.of(view);
  }

  @NotNull
  @Override
  public final ColorScheme getColorScheme() {
    ColorScheme scheme = controller.getColorScheme();
    return scheme;
  }

  @Override
  public final void setColorScheme(@NotNull ColorScheme scheme) {
    controller.setColorScheme(scheme);
  }

  @Override
  public final void addControllerListener(@NotNull com.miratra.richtext.gui.ChangeListener listener) {
    controller.addListener(listener);
  }

  @Override
  public final void repaint() {
    controller.invalidate();
    view.redraw();
  }

  @Override
  public final void setFiltered(final boolean filtered) {
    view.getTable().setEnabled(filtered);
    controller.invalidate();
    view.redraw();
  }

  @Override
  public final void setLoading(final boolean isLoading) {
    // The check and the update share a lock, so two calls with the same value change the indicator
    // only once.
    synchronized (this) {
      if (loading == isLoading) {
        return;
      }

      loading = isLoading;
    }

    if (isLoading) {
      eventSource.show(3);
    }
    else {
      eventSource.hide();
    }

    // Filter listeners, and through them the status label, are told on the UI thread after each
    // real change of the flag.
    GuiTheme.runInUiThread(new LoadingRefresh(this));
  }

  @Override
  public final void installDragAndDrop(@NotNull ChangeSetHandler info) {
    // Drags are served by CommitGraphProvider and drops by DragDropHandler, both bound to this
    // list and to the same handler.
    DragController.install(view, 2, new CommitGraphProvider(this, info));
    TableDropSupport2.install(view, new DragDropHandler(this, info));
  }

  @NotNull
  public final Control getEventSource() {
    return getControl();
  }

  @NotNull
  public final List getItems() {
    return getAllCommits();
  }

  @NotNull
  public final List getRows() {
    // Returns the selected commits, not all rows.
    return getSelectedCommits();
  }

  public final int getSelectedIndex() {
    return getSelectionIndex();
  }

  public final void update(@NotNull Subscription commit, @NotNull Set selection) {
    focusAndSelect(commit, selection);
  }

  void focusAndSelect(@NotNull Subscription commit, @NotNull Set invalidations) {
    view.focusItem(commit);
    // Focus moves first, and then the given set becomes the selection.
    view.selectItems(invalidations);
  }

  final void notifyFilterListeners() {
    for (Task listener : filters) {
      listener.run();
    }
  }

  /**
   * Only keys are kept, so a new object with an equal key counts as the same commit.
   */
  private Set collectSelectedKeys() {
    Set paths = new HashSet();
    for (Subscription commit : view.getSelectedItems()) {
      paths.add(commit.getKey());
    }
    return paths;
  }

  private void restoreSelection(Set paths, List<Subscription> commits) {
    List validations = new ArrayList();
    for (Subscription commit : commits) {
      // Each matched key is removed, so a key found in several new commits selects only the first
      // of them.
      if (paths.remove(commit.getKey())) {
        validations.add(commit);
      }
    }
    view.selectItems(validations);
  }
}
