/*
 * Builds a tree in which each node links to its parent, and the constructor appends the new node
 * to its parent's children. Listeners live only on the root: addListener and removeListener on any
 * node change the root's list, and each new child notifies those listeners with its index. Depth
 * and path are recomputed from the parent chain on every call.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A row of the project manager's tree; its value is null for a placeholder row. */
public final class ProjectTreeNode implements TreeNode {
  @Nullable
  private final ProjectTreeNode parent;
  @Nullable
  private final ItemValue itemValue;
  /**
   * Filled only by children's constructors, in creation order.
   */
  private final List<TreeNode> children = new ArrayList<>();
  /**
   * Only the root's list is ever used; on other nodes it stays empty.
   */
  private final List<NodeModelListener> listeners = new ArrayList<>();

  public ProjectTreeNode(@Nullable ProjectTreeNode parent, @Nullable ItemValue itemValue) {
    this.parent = parent;
    this.itemValue = itemValue;
    if (parent != null) {
      parent.children.add(this);
      // Iterates over a copy, so a listener that adds or removes listeners during the callback
      // doesn't disturb the loop.
      for (NodeModelListener listener : new ArrayList<>(getRoot().listeners)) {
        listener.childAdded(this, parent.children.size() - 1);
      }
    }
  }

  @Nullable
  public ItemValue getItemValue() {
    return itemValue;
  }

  @Nullable
  @Override
  public TreeNode getParent() {
    return parent;
  }

  @NotNull
  @Override
  public ProjectTreeNode getRoot() {
    return parent != null ? parent.getRoot() : this;
  }

  @Override
  public int getChildCount() {
    return children.size();
  }

  @NotNull
  @Override
  public TreeNode getChild(int index) {
    return children.get(index);
  }

  @NotNull
  @Override
  public List<TreeNode> getChildren() {
    return Collections.unmodifiableList(children);
  }

  @Override
  public int getDepth() {
    return parent != null ? parent.getDepth() + 1 : 0;
  }

  @Override
  public int indexOf(@NotNull TreeNode child) {
    return children.indexOf(child);
  }

  @NotNull
  @Override
  public int[] getPath() {
    // Example: the root gives [], the second child of the root gives [1], and that child's first
    // child gives [1, 0].
    if (parent == null) {
      return new int[0];
    }
    final int[] parentPath = parent.getPath();
    final int[] path = new int[parentPath.length + 1];
    System.arraycopy(parentPath, 0, path, 0, parentPath.length);
    path[parentPath.length] = parent.indexOf(this);
    return path;
  }

  @Override
  public void addListener(@NotNull NodeModelListener listener) {
    getRoot().listeners.add(listener);
  }

  @Override
  public void removeListener(@NotNull NodeModelListener listener) {
    getRoot().listeners.remove(listener);
  }
}
