/*
 * write clears the output, then turns each state into a node and walks it depth first. For each
 * node it calls handleNode, then fillChildren with the shared tree consumer, then recurses into
 * the node's children unless the node is a leaf.
 */
package norterex;

import java.util.Collection;
import org.jetbrains.annotations.NotNull;

/** Writes a tree of change nodes, made from their states, into a tree consumer. */
public abstract class ChangeWriter<T extends ChangeNode> {
  @NotNull
  private final TreeConsumer tree;

  protected ChangeWriter(@NotNull TreeConsumer tree) {
    this.tree = tree;
  }

  protected abstract T createNode(@NotNull Object state);

  protected abstract void handleNode(@NotNull T node);

  protected abstract boolean isLeaf(@NotNull T node);

  protected abstract void fillChildren(@NotNull T node, @NotNull TreeConsumer tree) throws AppException;

  protected abstract void clear();

  public final void write(@NotNull Collection states) throws AppException {
    clear();
    for (Object state : states) {
      writeNode(createNode(state));
    }
  }

  private void writeNode(@NotNull T node) throws AppException {
    handleNode(node);
    fillChildren(node, tree);
    // isLeaf is asked after fillChildren, so the answer can depend on what was filled.
    if (!isLeaf(node)) {
      for (Object child : node.children) {
        // The unchecked cast requires that every child placed in the children list is of the
        // subclass's node type T.
        writeNode((T) child);
      }
    }
  }
}
