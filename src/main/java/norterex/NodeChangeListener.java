/*
 * Forwards node model events to its NodeTree: an added child creates an item at its index, a
 * removal notifies the tree, and a change redraws the node's item.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NodeChangeListener implements NodeModelListener {
    private final NodeTree owner;

    NodeChangeListener(@NotNull NodeTree owner) {
        this.owner = owner;
    }

    @Override
    public void childAdded(@NotNull TreeNode child, int index) {
        owner.createItemAt(child, index);
    }

    @Override
    public void childRemoved(@NotNull TreeNode parent, @NotNull TreeNode child) {
        owner.onChildChanged(parent, child);
    }

    @Override
    public void nodeChanged(@NotNull TreeNode node) {
        owner.redrawItem(node);
    }
}
