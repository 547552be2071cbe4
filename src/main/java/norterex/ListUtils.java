/*
 * A sorting helper that leaves its input alone by copying the items into a new list before
 * sorting, which keeps equal items in their order.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ListUtils {
  private ListUtils() {
  }

  /** A sorted copy of the items. */
  @NotNull
  public static <T> List<T> sort(@NotNull Collection<T> items, @NotNull Comparator<? super T> comparator) {
    final List<T> result = new ArrayList<T>(items);
    result.sort(comparator);
    return result;
  }
}
