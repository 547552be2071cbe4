/*
 * Callbacks a tree view makes for each node: measuring, erasing and painting its row from an SWT
 * event, and updating its TreeItem.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

public interface NodeEventHandler {
    void measureItem(@NotNull TreeNode node, @NotNull Event event);

    void eraseItem(@NotNull TreeNode node, @NotNull Event event);

    void paintItem(@NotNull TreeNode node, @NotNull Event event);

    void updateItem(@NotNull TreeNode node, @NotNull TreeItem item);
}
