/*
 * Highlights, in the commit graph, the anchor commit chosen in the panel and every commit
 * reachable from it through outgoing links. The ancestor set is cached with its anchor and rebuilt
 * only when the selected node changes. An edge is highlighted when both ends are in the set, and a
 * row gets the up-arrow marker when its node is; left edges and down-arrows are never used.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Colours the graph of a commit list with the selected anchor commit and its ancestors highlighted. */
class BranchColorScheme extends ColorSchemeBase {
  private final CommitsPanel view;
  private final LogGraphCache cache;
  /**
   * Anchor of the cached set; it is compared by identity to detect a new selection.
   */
  @Nullable
  private GraphNode3 anchor;
  @NotNull
  private Set<GraphNode3> ancestors = Collections.emptySet();

  @NotNull
  static ColorScheme create(@NotNull CommitsPanel view, @NotNull LogGraphCache cache) {
    return new BranchColorScheme(view, cache);
  }

  BranchColorScheme(@NotNull CommitsPanel view, @NotNull LogGraphCache cache) {
    super(view.getColorScheme());
    this.view = view;
    this.cache = cache;
  }

  @Override
  protected boolean isRightEdge(GraphItem from, GraphItem to) {
    final Set<GraphNode3> nodes = getAncestors();
    return nodes.contains(nodeOf(from)) && nodes.contains(nodeOf(to));
  }

  @Override
  protected boolean isLeftEdge(GraphItem from, GraphItem to) {
    return false;
  }

  @Override
  protected boolean isArrowUpRow(GraphItem item) {
    return getAncestors().contains(nodeOf(item));
  }

  @Override
  protected boolean isArrowDownRow(GraphItem item) {
    return false;
  }

  /** The anchor commit selected in the list and all commits it descends from; empty while the graph loads. */
  @NotNull
  final Set<GraphNode3> getAncestors() {
    // No selection is taken while the cache is still loading, which empties the set.
    final Subscription selected = cache.isLoaded() ? view.getSelectedCommit() : null;
    final GraphNode3 node = selected != null ? selected.getNode() : null;
    // The walk reruns only when the node actually changes, including a change to or from null.
    if (node != anchor) {
      anchor = node;
      ancestors = node != null ? collectAncestors(node) : Collections.<GraphNode3>emptySet();
    }
    return ancestors;
  }

  @Nullable
  static GraphNode3 nodeOf(@Nullable GraphItem item) {
    // Only graph rows whose commit is a GraphNode3 map to a node; anything else gives null.
    if (item instanceof GraphRow) {
      final Object commit = ((GraphRow) item).getCommit();
      return commit instanceof GraphNode3 ? (GraphNode3) commit : null;
    }
    return null;
  }

  @NotNull
  private static Set<GraphNode3> collectAncestors(@NotNull GraphNode3 start) {
    final Set<GraphNode3> result = new HashSet<>();
    final Deque<GraphNode3> todo = new ArrayDeque<>();
    todo.add(start);
    while (!todo.isEmpty()) {
      final GraphNode3 node = todo.remove();
      // Set.add returns false for a visited node, so a commit reached by several paths, like a
      // parent shared by two merge parents, is expanded once.
      if (result.add(node)) {
        for (Object parent : node.getOutgoing()) {
          todo.add((GraphNode3) parent);
        }
      }
    }
    return result;
  }
}
