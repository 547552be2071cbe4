/*
 * Navigation over a tree of nodes: parent, root, children by index, depth and index path, with
 * listeners for model changes.
 */
package norterex;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TreeNode {
    @Nullable
    TreeNode getParent();

    @NotNull
    TreeNode getRoot();

    int getChildCount();

    @NotNull
    TreeNode getChild(int index);

    @NotNull
    List<TreeNode> getChildren();

    int getDepth();

    int indexOf(@NotNull TreeNode child);

    @NotNull
    int[] getPath();

    void addListener(@NotNull NodeModelListener listener);

    void removeListener(@NotNull NodeModelListener listener);

    @NotNull
    static Set<TreeNode> toSet(@NotNull List nodes) {
        // A LinkedHashSet keeps the list's order and drops duplicate nodes; any element that is
        // not a TreeNode fails the cast.
        final Set<TreeNode> set = new LinkedHashSet<>();
        for (Object node : nodes) {
            set.add((TreeNode) node);
        }
        return set;
    }
}
