/*
 * Told of model changes: a child added at an index, a child removed from its parent, or a node
 * changed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface NodeModelListener {
    void childAdded(@NotNull TreeNode child, int index);

    void childRemoved(@NotNull TreeNode parent, @NotNull TreeNode child);

    void nodeChanged(@NotNull TreeNode node);
}
