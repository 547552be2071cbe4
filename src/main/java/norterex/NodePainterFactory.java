package norterex;

import org.jetbrains.annotations.NotNull;

/** Creates the painter of the rows of a {@link NodeTree}. */
public interface NodePainterFactory<T extends TreeNode> {
  @NotNull
  NodePainter<T> create(@NotNull NodeTree tree);
}
