/*
 * Immutable pair of a NodeTree and one TreeNode that serves as the RowContext of that row; both
 * are set once in the constructor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class TreeNodeView implements RowContext {
    private final NodeTree table;
    private final TreeNode node;

    public TreeNodeView(@NotNull NodeTree table, @NotNull TreeNode node) {
        this.table = table;
        this.node = node;
    }

    @Override
    @NotNull
    public NodeTree getTable() {
        return table;
    }

    @Override
    @NotNull
    public TreeNode getNode() {
        return node;
    }
}
