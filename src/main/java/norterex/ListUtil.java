/*
 * Raw-typed helpers: toList copies a collection into a new ArrayList, and concat appends lists in
 * argument order into a new list, keeping duplicates.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ListUtil {
  private ListUtil() {
  }

  @NotNull
  public static List toList(@NotNull Collection collection) {
    return new ArrayList(collection);
  }

  @NotNull
  public static List concat(@NotNull List... lists) {
    final List result = new ArrayList();
    for (List list : lists) {
      result.addAll(list);
    }
    return result;
  }
}
