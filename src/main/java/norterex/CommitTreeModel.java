/*
 * Tree model built purely from stored state, in which every node counts as a leaf. Filling a node
 * passes its state, details, child states and expanded flag to the consumer, and nothing else is
 * loaded.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CommitTreeModel extends ChangeWriter<CommitTreeNode> {

  public CommitTreeModel(TreeConsumer tree) {
    super(tree);
  }

  @Override
  protected CommitTreeNode createNode(@NotNull Object state) {
    CommitTreeNode node = new CommitTreeNode(state);

    return node;
  }

  @Override
  protected void handleNode(@NotNull CommitTreeNode node) {
  }

  @Override
  protected boolean isLeaf(@NotNull CommitTreeNode node) {
    return true;
  }

  @Override
  protected void fillChildren(@NotNull CommitTreeNode node, @NotNull TreeConsumer tree) throws AppException {
    // children are read directly from the existing child nodes
    List childStates = collectChildren(node);
    tree.accept(node.state, node.details, childStates, node.expanded);
  }

  private static List collectChildren(@NotNull CommitTreeNode entry) {
    List tree = entry.children;
    List newStates = new ArrayList();
    // A collapsed node reports at most its first child. For example, five children give one state
    // when collapsed and five when expanded, and a node with no children gives none.
    int childCount = entry.expanded ? tree.size() : Math.min(1, tree.size());
    for (int i = 0; i < childCount; i++) {
      newStates.add(((CommitTreeNode) tree.get(i)).state);
    }
    return newStates;
  }

  @Override
  protected void clear() {
  }
}
