package norterex;

import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Runnable that reveals a tree item later, for example from a queued UI task. It checks first that
 * the item is still live and still shows the same node.
 */
final class DeferredReveal implements Runnable {
    private final NodeTree owner;
    private final TreeItem item;
    private final TreeNode node;

    DeferredReveal(@NotNull NodeTree owner, @NotNull TreeItem item, @NotNull TreeNode node) {
        this.owner = owner;
        this.item = item;
        this.node = node;
    }

    @Override
    public void run() {
        // The tree may change between scheduling and running. The reveal is skipped if the tree or
        // item is disposed, or if the item now holds a different node (compared by identity).
        if (owner.isDisposed() || item.isDisposed() || owner.getNode(item) != node) {
            return;
        }
        owner.revealItem(item);
    }
}
