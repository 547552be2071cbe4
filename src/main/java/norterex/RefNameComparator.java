/*
 * Orders RefItem entries by the name from getRefName(true) through Objects.compare;
 * TreeNode2.getChildren sorts its refs with it.
 */
package norterex;

import java.util.Comparator;

class RefNameComparator implements Comparator {
    final TreeNode2 root;

    RefNameComparator(TreeNode2 root) {
        this.root = root;
    }

    public int compareRefs(RefItem v1, RefItem v2) {
        return Objects.compare((Comparable) v1.getRefName(true).getName(), (Comparable) v2.getRefName(true).getName());
    }

    public int compare(Object first, Object second) {
        return compareRefs((RefItem) first, (RefItem) second);
    }
}
