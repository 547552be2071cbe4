package norterex;

import org.jetbrains.annotations.NotNull;

/** Colours the graph of a commit list with the commits that merging into the selected anchor commit would bring in highlighted. */
final class MergeableColorScheme extends BranchColorScheme {
  @NotNull
  static ColorScheme create(@NotNull CommitsPanel view, @NotNull LogGraphCache cache) {
    return new MergeableColorScheme(view, cache);
  }

  private MergeableColorScheme(@NotNull CommitsPanel view, @NotNull LogGraphCache cache) {
    super(view, cache);
  }

  @Override
  protected boolean isRightEdge(GraphItem from, GraphItem to) {
    return false;
  }

  @Override
  protected boolean isLeftEdge(GraphItem from, GraphItem to) {
    return isMergeable(from) && isMergeable(to);
  }

  @Override
  protected boolean isArrowUpRow(GraphItem item) {
    return false;
  }

  @Override
  protected boolean isArrowDownRow(GraphItem item) {
    return isMergeable(item);
  }

  private boolean isMergeable(GraphItem item) {
    final GraphNode3 node = nodeOf(item);
    return node != null && node.getCommit() != null && !getAncestors().isEmpty() && !getAncestors().contains(node);
  }
}
