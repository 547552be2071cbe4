/*
 * Holds shared comparators for FilePath, here its natural order.
 */
package norterex;

import java.util.Comparator;

/** Orders of paths. */
public final class PathOrder {
  public static final Comparator<FilePath> BY_PATH = Comparator.naturalOrder();

  private PathOrder() {
  }
}
