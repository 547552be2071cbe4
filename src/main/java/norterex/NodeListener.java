/*
 * Receives a TreeNode each time it is expanded or collapsed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface NodeListener {
    void nodeExpanded(@NotNull TreeNode node);

    void nodeCollapsed(@NotNull TreeNode node);
}
