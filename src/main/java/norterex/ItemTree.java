/*
 * The selection is held both as a node and as a list of child names leading from the root. setRoot
 * and rebuild resolve that name path against the tree structure, so the selection survives a new
 * root object as far as the names still match. setRoot, rebuild and refresh each re-collect and
 * sort the items, then tell the change listeners. select instead stores the path in the history
 * and tells the path listeners, without re-collecting.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The directory tree of a files view: its root, the selected node and the entries of that node that the file table shows. */
public final class ItemTree {

  @NotNull
  private final HistorySource histories;
  @NotNull
  private final TreeItemCollector itemCollector;
  @NotNull
  private final TreeStructure structure;
  @NotNull
  private final NameFunction nameFunction;
  @NotNull
  private final NameProvider nameProvider;
  @NotNull
  private final List<PathExtractor> pathExtractors;
  /**
   * Called by select with a set holding at most the selected node's root path.
   */
  private final List<PathChangeListener> listeners = new CopyOnWriteArrayList<PathChangeListener>();
  private final List<ChangeListener2> changeListeners = new CopyOnWriteArrayList<ChangeListener2>();
  /**
   * Filled by the collector for the selected node and then sorted; empty while no node is
   * selected.
   */
  private final List visibleItems = new ArrayList();
  private final List allItems = new ArrayList();
  @Nullable
  private Object root;
  private boolean rootVisible;
  @Nullable
  private Object selectedNode;
  /**
   * The child names from the root down to selectedNode; an empty list means the root itself or no
   * selection.
   */
  @NotNull
  private List<String> selectedPath = Collections.emptyList();
  @Nullable
  private ItemCounts counts;

  @NotNull
  public static ItemTree create(@NotNull HistorySource histories, @NotNull TreeItemCollector itemCollector,
                                @NotNull TreeStructure structure, @NotNull NameFunction nameFunction,
                                @NotNull NameProvider nameProvider, @NotNull List pathExtractors) {
    return new ItemTree(histories, itemCollector, structure, nameFunction, nameProvider, pathExtractors);
  }

  private ItemTree(@NotNull HistorySource histories, @NotNull TreeItemCollector itemCollector,
                   @NotNull TreeStructure structure, @NotNull NameFunction nameFunction,
                   @NotNull NameProvider nameProvider, @NotNull List pathExtractors) {
    this.histories = histories;
    this.itemCollector = itemCollector;
    this.structure = structure;
    this.nameFunction = nameFunction;
    this.nameProvider = nameProvider;
    // The list is copied, so later changes by the caller do not alter the sort order.
    this.pathExtractors = new ArrayList<PathExtractor>(pathExtractors);
  }

  public void addListener(@NotNull PathChangeListener listener) {
    listeners.add(listener);
  }

  public void addChangeListener(@NotNull ChangeListener2 listener) {
    changeListeners.add(listener);
  }

  @Nullable
  public Object getRoot() {
    return root;
  }

  public boolean isRootVisible() {
    return rootVisible;
  }

  @Nullable
  public Object getSelectedNode() {
    return selectedNode;
  }

  @NotNull
  public List getChildren(@NotNull Object node) {
    return structure.getChildren(node);
  }

  @NotNull
  public String getName(@NotNull Object node) {
    // Every node is cast to ItemSource, so any node the structure returns must implement it or a
    // ClassCastException follows.
    return nameProvider.getName((ItemSource) node);
  }

  @NotNull
  public List getVisibleItems() {
    return Collections.unmodifiableList(visibleItems);
  }

  @NotNull
  public List getAllItems() {
    return Collections.unmodifiableList(allItems);
  }

  @Nullable
  public ItemCounts getCounts() {
    return counts;
  }

  public void setInput(@Nullable Object input) {
    setRoot(input, false, false);
  }

  public void setRoot(@Nullable Object newRoot, boolean keepSelection, boolean rootVisible) {
    root = newRoot;
    this.rootVisible = rootVisible;
    if (newRoot == null) {
      selectedNode = null;
      selectedPath = Collections.emptyList();
    }
    else {
      // With keepSelection the previous name path is applied to the new root; otherwise the path
      // stored under this root's name, which may be null.
      List<String> path = keepSelection ? selectedPath : histories.getSelection(getName(newRoot));
      if (path == null) {
        path = Collections.emptyList();
      }
      // find stops at the first name with no matching child, so a stale path selects its deepest
      // surviving ancestor. For example, the path [src, old] with no child named old selects src.
      selectedNode = find(newRoot, path);
      selectedPath = pathOf(selectedNode);
    }
    collect();
    fireChanged();
  }

  public void select(@Nullable Object node) {
    // Compares by reference: selecting the current node again neither stores history nor notifies.
    if (node == selectedNode) {
      return;
    }
    // A null argument falls back to the root, so while there is a root some node is always
    // selected.
    selectedNode = node != null ? node : root;
    selectedPath = selectedNode != null ? pathOf(selectedNode) : Collections.<String>emptyList();
    if (root != null) {
      histories.putSelection(getName(root), selectedPath);
    }

    // Contains the selected node's root FilePath if it has one; an empty set still goes to every
    // listener.
    final Set paths = new HashSet();
    if (selectedNode != null) {
      final FilePath path = ((ItemSource) selectedNode).getRoot();
      if (path != null) {
        paths.add(path);
      }
    }
    for (PathChangeListener listener : listeners) {
      listener.onPathsChanged(paths);
    }
  }

  public void rebuild(boolean keepSelection) {
    if (root == null) {
      selectedNode = null;
      selectedPath = Collections.emptyList();
    }
    else {
      // Without keepSelection the selection goes back to the root, because find with an empty path
      // returns its start.
      selectedNode = find(root, keepSelection ? selectedPath : Collections.<String>emptyList());
      selectedPath = pathOf(selectedNode);
    }
    collect();
    fireChanged();
  }

  public void refresh() {
    collect();
    fireChanged();
  }

  private void collect() {
    visibleItems.clear();
    allItems.clear();
    counts = selectedNode != null ? itemCollector.collectItems(selectedNode, visibleItems, allItems) : null;
    // Only visibleItems is sorted; allItems keeps the collector's order. Extractors are tried in
    // list order and the first non-zero result wins; only a full tie falls through to
    // NaturalComparator on the extracted names.
    Collections.sort(visibleItems, new Comparator() {
      @Override
      public int compare(Object entry1, Object entry2) {
        for (PathExtractor extractor : pathExtractors) {
          final int result = extractor.compare(entry1, entry2);
          if (result != 0) {
            return result;
          }
        }
        return NaturalComparator.compare(nameFunction.extractName(entry1), nameFunction.extractName(entry2));
      }
    });
  }

  private void fireChanged() {
    for (ChangeListener2 listener : changeListeners) {
      listener.selectionChanged();
    }
  }

  @NotNull
  private Object find(@NotNull Object start, @NotNull List<String> path) {
    Object node = start;
    for (String name : path) {
      Object match = null;
      for (Object child : structure.getChildren(node)) {
        if (getName(child).equals(name)) {
          match = child;
          break;
        }
      }
      if (match == null) {
        break;
      }
      node = match;
    }
    return node;
  }

  @NotNull
  private List<String> pathOf(@NotNull Object node) {
    // Returns an empty list both for the root itself and for a node that is not under the root.
    final List<String> path = new ArrayList<String>();
    if (root != null && collectPath(root, node, path)) {
      return path;
    }
    return Collections.emptyList();
  }

  /**
   * A depth-first search by identity. path holds the names from the root down to current and is
   * backtracked after each miss; for example, finding b under child a records [a, b].
   */
  private boolean collectPath(@NotNull Object current, @NotNull Object node, @NotNull List<String> path) {
    if (current == node) {
      return true;
    }
    for (Object child : structure.getChildren(current)) {
      path.add(getName(child));
      if (collectPath(child, node, path)) {
        return true;
      }
      path.remove(path.size() - 1);
    }
    return false;
  }
}
