/*
 * Orders TreeNode2 objects by their path strings through Objects.compare; TreeNode2.getItems sorts
 * its child nodes with it.
 */
package norterex;

import java.util.Comparator;

class NodeNameComparator implements Comparator {
    final TreeNode2 root;

    NodeNameComparator(TreeNode2 root) {
        this.root = root;
    }

    public int compareNodes(TreeNode2 first, TreeNode2 second) {
        return Objects.compare(first.getPath(), second.getPath());
    }

    public int compare(Object first, Object second) {
        return this.compareNodes((TreeNode2) first, (TreeNode2) second);
    }
}
