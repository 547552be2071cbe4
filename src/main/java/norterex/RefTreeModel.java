/*
 * Holds a RefTree built from the provider's refs and stashes and shows it in an SWT tree with
 * check boxes and a toolbar. setSelection reads the refs and rebuilds the tree model only for a
 * new location or on request. reload then refills the widget, keeping the selection and scroll
 * position by matching text paths. Check marks mirror the FilterHolder: updateChecks sets them
 * from filter.accepts after each reload and each filter change, and clicking a box builds a
 * BranchSelection and applies it to the filter. A toolbar offered before createControl is kept
 * pending and attached once the widget exists.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiWidgets;
import com.miratra.richtext.gui.MenuHost;

/** The refs of a repository in a tree with check boxes: a branch is checked when the filter accepts it, and checking changes the filter. */
public final class RefTreeModel {
  @NotNull
  private final RefTreeProvider provider;
  @NotNull
  private final FilterHolder filter;
  @NotNull
  private final RefTreeBuilder builder;
  /**
   * Starts empty, so the getters and reload work before any location is set.
   */
  @NotNull
  private RefTree refTree = RefTree.empty();
  /**
   * Last location shown; setSelection compares against it to skip needless reads.
   */
  @Nullable
  private FileLocation location;
  /**
   * When true, reload expands every group, whatever the group's own setting.
   */
  private boolean expandAll;
  /**
   * Null until createControl; every method that touches the widget returns early while it is null
   * or disposed.
   */
  @Nullable
  private Tree tree;
  @Nullable
  private ToolBar toolBar;
  @Nullable
  private MenuHost menuHost;
  /**
   * Toolbar and handler passed to populate before the widget existed; createControl clears both
   * once it has attached them.
   */
  @Nullable
  private ToolbarBuilder pendingToolbar;
  @Nullable
  private ActionHandler pendingHandler;
  @NotNull
  private final List<Runnable> selectionListeners = new ArrayList<>();

  @NotNull
  public static RefTreeModel create(@NotNull RefTreeProvider provider, @NotNull FilterHolder filter, @NotNull RefTreeBuilder builder) {
    final RefTreeModel model = new RefTreeModel(provider, filter, builder);
    // The filter now holds a reference to the model, and check marks are redrawn on every filter
    // change.
    filter.addListener(source -> model.updateChecks());
    return model;
  }

  private RefTreeModel(@NotNull RefTreeProvider provider, @NotNull FilterHolder filter, @NotNull RefTreeBuilder builder) {
    this.provider = provider;
    this.filter = filter;
    this.builder = builder;
  }

  @NotNull
  public Control createControl(@NotNull Composite parent) {
    final Composite container = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    container.setLayout(layout);
    toolBar = GuiWidgets.createToolBar(container);
    toolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    tree = new Tree(container, SWT.CHECK | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
    tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    tree.addListener(SWT.Selection, this::onSelection);
    tree.addListener(SWT.MenuDetect, this::onMenuDetect);
    // A populate call made earlier is completed here, now that the toolbar widget exists.
    if (pendingToolbar != null && pendingHandler != null) {
      pendingToolbar.add(new ToolBarAdapter(toolBar, false), pendingHandler);
      pendingToolbar = null;
      pendingHandler = null;
    }
    // Fills the new tree from whatever refTree holds, which may still be the empty tree.
    reload();
    return container;
  }

  public void setMenuHost(@Nullable MenuHost menuHost) {
    this.menuHost = menuHost;
  }

  /** Shows the refs of the repository; they are read again only when it is another one or when asked to. */
  public void setSelection(@NotNull FileLocation location, boolean expandAll, boolean reload) {
    // Computed before the field is overwritten. The new expandAll is stored even when the read is
    // skipped, but it only takes effect at the next reload.
    final boolean sameLocation = FileLocation.isSameLocation(location, this.location);
    this.location = location;
    this.expandAll = expandAll;
    if (sameLocation && !reload) {
      return;
    }
    List<CommitRefs> refs;
    List<StashItem> stashes;
    try {
      refs = provider.getRefs(location);
      stashes = provider.getStashes(location);
    }
    catch (AppException e) {
      refs = Collections.emptyList();
      stashes = Collections.emptyList();
    }
    // Building and reload run even before the widget exists; reload then returns at once.
    refTree = builder.build(refs, stashes);
    reload();
  }

  @NotNull
  public RefTree getRefTree() {
    return refTree;
  }

  @NotNull
  public List<CommitNode2> getCommits() {
    return refTree.getEntries();
  }

  /** The refs of the branch entries selected in the tree. */
  @NotNull
  public List<RefName2> getSelectedRefs() {
    final List<RefName2> refs = new ArrayList<>();
    for (final Object item : getSelectedItems()) {
      // Stashes and group rows are skipped; only branch entries contribute refs.
      if (item instanceof CommitNode2) {
        refs.add(((CommitNode2) item).getRef());
      }
    }
    return refs;
  }

  /** The branch entries and stashes selected in the tree. */
  @NotNull
  public List<Object> getSelectedItems() {
    final List<Object> items = new ArrayList<>();
    // Empty before createControl and after disposal.
    if (tree != null && !tree.isDisposed()) {
      for (final TreeItem item : tree.getSelection()) {
        if (item.getData() instanceof CommitNode2 || item.getData() instanceof StashItem) {
          items.add(item.getData());
        }
      }
    }
    return items;
  }

  /** The pull request of the entry selected in the tree, if one is. */
  @Nullable
  public PullRequestRef getSelectedPullRequest() {
    // Only a single selection counts: with two rows selected the result is null, even if one of
    // them is a pull request.
    if (tree != null && !tree.isDisposed() && tree.getSelectionCount() == 1 && tree.getSelection()[0].getData() instanceof PullRequestItem) {
      return ((PullRequestItem) tree.getSelection()[0].getData()).getRef();
    }
    return null;
  }

  /** Runs the listener when another entry is selected. */
  public void addSelectionListener(@NotNull Runnable listener) {
    selectionListeners.add(listener);
  }

  @NotNull
  public List<PullRequestNode> getTopLevelItems() {
    final List<PullRequestNode> items = new ArrayList<>();
    // Only items placed directly under the root count here; RefTreeBuilder adds nothing to its
    // root.
    for (final Object item : refTree.getRoot().getItems()) {
      if (item instanceof PullRequestNode) {
        items.add((PullRequestNode) item);
      }
    }
    return items;
  }

  public void populate(@NotNull ToolbarBuilder toolbar, @NotNull ActionHandler handler) {
    // With no widget yet, the latest call is remembered and replaces any earlier pending one.
    if (toolBar != null) {
      toolbar.add(new ToolBarAdapter(toolBar, false), handler);
    }
    else {
      pendingToolbar = toolbar;
      pendingHandler = handler;
    }
  }

  /** Shows the tree anew from its current entries. */
  public void reload() {
    final Tree control = tree;
    if (control == null || control.isDisposed()) {
      return;
    }
    // The selection and top row are remembered as slash-joined text paths, e.g. "Local
    // Branches/main", because removeAll destroys the items.
    final List<String> selected = new ArrayList<>();
    for (final TreeItem item : control.getSelection()) {
      selected.add(path(item));
    }
    final String top = control.getTopItem() != null ? path(control.getTopItem()) : null;
    // Redrawing stays off while the tree is rebuilt; finally turns it back on even if building a
    // label throws.
    control.setRedraw(false);
    try {
      control.removeAll();
      // Top-level root items come first, then the groups.
      for (final Object item : refTree.getRoot().getItems()) {
        final TreeItem treeItem = new TreeItem(control, SWT.NONE);
        treeItem.setText(label(item));
        treeItem.setData(item);
      }
      for (final RefGroup group : refTree.getGroups()) {
        final TreeItem groupItem = new TreeItem(control, SWT.NONE);
        groupItem.setText(group.getName());
        groupItem.setData(group);
        for (final Object entry : group.getItems()) {
          final TreeItem entryItem = new TreeItem(groupItem, SWT.NONE);
          entryItem.setData(entry);
          if (entry instanceof CommitNode2) {
            final CommitNode2 node = (CommitNode2) entry;
            entryItem.setText(node.getDescription());
            // Only branch entries get child rows; other entries stay single rows.
            for (final Object child : node.getChildren()) {
              final TreeItem childItem = new TreeItem(entryItem, SWT.NONE);
              childItem.setText(label(child));
              childItem.setData(child);
            }
          }
          else {
            entryItem.setText(label(entry));
          }
        }
        groupItem.setExpanded(expandAll || group.isExpanded());
        for (final TreeItem entryItem : groupItem.getItems()) {
          // Entries with children are expanded, and entries without children are set collapsed.
          entryItem.setExpanded(entryItem.getItemCount() > 0);
        }
      }
    }
    finally {
      control.setRedraw(true);
    }
    // Runs after redrawing is back on, so select and setTopItem act on the finished tree.
    restore(control, control.getItems(), selected, top);
    // removeAll discards the check marks, so they are set again from the filter.
    updateChecks();
  }

  // selects the entries selected before the tree was filled again, and scrolls to the same entry
  private static void restore(@NotNull Tree control, @NotNull TreeItem[] items, @NotNull List<String> selected, @Nullable String top) {
    // Depth-first over all levels: every row whose path was selected is selected again, and if
    // several rows share the top path, the last one visited becomes the top.
    for (final TreeItem item : items) {
      final String path = path(item);
      if (selected.contains(path)) {
        control.select(item);
      }
      if (path.equals(top)) {
        control.setTopItem(item);
      }
      restore(control, item.getItems(), selected, top);
    }
  }

  @NotNull
  private static String path(@NotNull TreeItem item) {
    // Recursive: a row labelled "v1" under "Tags" yields "Tags/v1".
    return item.getParentItem() == null ? item.getText() : path(item.getParentItem()) + "/" + item.getText();
  }

  @NotNull
  private static String label(@NotNull Object item) {
    // Pull requests show as "#12: label", stashes as their toString plus a colon and their name,
    // and anything else as String.valueOf.
    if (item instanceof PullRequestItem) {
      final PullRequestItem pull = (PullRequestItem) item;
      return "#" + pull.getRef().getPullRequest().getNumber() + ": " + pull.getLabel();
    }
    if (item instanceof StashItem) {
      return item + ": " + ((StashItem) item).getName();
    }
    return String.valueOf(item);
  }

  private void updateChecks() {
    final Tree control = tree;
    if (control == null || control.isDisposed()) {
      return;
    }
    // Only top-level group rows are visited, and within them only direct children holding a
    // BranchRef are checked against the filter.
    for (final TreeItem item : control.getItems()) {
      if (!(item.getData() instanceof RefGroup)) {
        continue;
      }
      int checked = 0;
      int branches = 0;
      for (final TreeItem entryItem : item.getItems()) {
        if (entryItem.getData() instanceof BranchRef) {
          final boolean accepted = filter.accepts((BranchRef) entryItem.getData());
          entryItem.setChecked(accepted);
          branches++;
          checked += accepted ? 1 : 0;
        }
      }
      // A group is checked if any branch is accepted and grayed if only some are: with 3 branches
      // and 2 accepted it is checked and grayed; with none accepted, or no branches at all, it is
      // neither.
      item.setChecked(checked > 0);
      item.setGrayed(checked > 0 && checked < branches);
    }
  }

  private void onSelection(@NotNull Event event) {
    // Selection listeners run only for plain selection changes, not for check box clicks.
    if (event.detail != SWT.CHECK) {
      for (final Runnable listener : new ArrayList<>(selectionListeners)) {
        listener.run();
      }
    }
    if (event.detail != SWT.CHECK || !(event.item instanceof TreeItem)) {
      return;
    }
    final TreeItem item = (TreeItem) event.item;
    final BranchSelection selection = new BranchSelection();
    // A click on a branch sets only that branch; a click on a group sets each of its branch
    // children to the group's new state.
    if (item.getData() instanceof BranchRef) {
      selection.put((BranchRef) item.getData(), item.getChecked());
    }
    else if (item.getData() instanceof RefGroup) {
      for (final TreeItem entryItem : item.getItems()) {
        if (entryItem.getData() instanceof BranchRef) {
          selection.put((BranchRef) entryItem.getData(), item.getChecked());
        }
      }
    }
    else {
      // Rows that are neither a branch nor a group cannot stay checked, so the click is undone and
      // the filter is left alone.
      item.setChecked(false);
      return;
    }
    // updateChecks runs again afterwards, so the group's checked and grayed state follows the
    // change, e.g. after one branch is unchecked.
    filter.apply(selection);
    updateChecks();
  }

  private void onMenuDetect(@NotNull Event event) {
    final Tree control = tree;
    // An empty Menu is created on the first menu request, and only when a menu host is set. The
    // host then shows it at the event point, and doit = false suppresses the default handling.
    if (menuHost != null && control != null && control.getMenu() == null) {
      control.setMenu(new Menu(control));
    }
    if (menuHost != null && control != null && control.getMenu() != null) {
      event.doit = false;
      menuHost.showPopup(control.getMenu(), new Point(event.x, event.y));
    }
  }
}
