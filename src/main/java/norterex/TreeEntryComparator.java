/*
 * Comparator that orders tree entries by path string, appending '/' for entries whose mode is not
 * a file.
 */
package norterex;

import java.util.Comparator;

final class TreeEntryComparator implements Comparator<TreeEntry> {
  public int comparePaths(TreeEntry left, TreeEntry right) {
    // The same reference, including two nulls, compares equal; otherwise null sorts before any
    // entry.
    if (left == right) {
      return 0;
    }
    if (left == null) {
      return -1;
    }
    if (right == null) {
      return 1;
    }

    FileMode2 leftMode = left.getMode();
    FileMode2 rightMode = right.getMode();

    // Appending '/' changes the order: a non-file "a" becomes "a/" and sorts after file "a.b",
    // because '/' follows '.'.
    String leftPath = leftMode.isFile() ? left.getPath() : left.getPath() + '/';
    String rightPath = rightMode.isFile() ? right.getPath() : right.getPath() + '/';

    return leftPath.compareTo(rightPath);
  }

  public int compare(TreeEntry left, TreeEntry right) {
    return comparePaths(left, right);
  }
}
