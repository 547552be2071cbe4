/*
 * Callbacks for drawing the rows of a tree view: a hook when an SWT TreeItem is made for a node,
 * the measure and paint steps of each row, and a hook on refresh. It also gives a node's width,
 * measured with a GC against an anchor control, and its row text, which takes whether the node is
 * expanded.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/** Owner-draws the rows of a {@link NodeTree} whose nodes are of type T. */
public interface NodePainter<T extends TreeNode> {
  void onItemCreated(@NotNull T node, @NotNull TreeItem item);

  void measureItem(@NotNull T node, @NotNull Event event);

  void clearForegroundFlag(@NotNull T node, @NotNull Event event);

  void paintItem(@NotNull T node, @NotNull Event event);

  void onRefresh(@NotNull NodeTree tree);

  int computeWidth(@NotNull GC gc, @NotNull T node, @NotNull Control anchor);

  @NotNull
  String getItemText(@NotNull T node, boolean expanded);
}
