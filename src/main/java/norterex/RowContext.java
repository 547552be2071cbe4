/*
 * Gives a row's node table and the tree node shown in it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RowContext {
    @NotNull
    NodeTree getTable();

    @NotNull
    TreeNode getNode();
}
