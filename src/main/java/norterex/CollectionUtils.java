/*
 * Static helpers that build new lists and sets from collections, sort them, replace their content,
 * and test for common elements. Apart from sort() on a List and setContent(), each helper returns
 * a new collection and leaves its arguments unchanged. The set helpers keep first-seen order.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CollectionUtils {
  private CollectionUtils() {
  }

  @NotNull
  @SafeVarargs
  public static <T> List<T> concat(@NotNull List<? extends T>... lists) {
    final List<T> result = new ArrayList<T>();
    for (List<? extends T> list : lists) {
      result.addAll(list);
    }
    return result;
  }

  @NotNull
  @SafeVarargs
  public static <T> Set<T> union(@NotNull Collection<? extends T>... collections) {
    // A LinkedHashSet drops duplicates but keeps the order of first appearance: union([a, b], [b,
    // c]) gives [a, b, c].
    final Set<T> result = new LinkedHashSet<T>();
    for (Collection<? extends T> collection : collections) {
      result.addAll(collection);
    }
    return result;
  }

  @NotNull
  @SafeVarargs
  public static <T> Set<T> asSet(@NotNull T... items) {
    // Duplicates collapse in first-seen order: asSet(x, y, x) gives [x, y].
    return new LinkedHashSet<T>(Arrays.asList(items));
  }

  @NotNull
  public static <T> List<T> toList(@NotNull Collection<? extends T> items) {
    return new ArrayList<T>(items);
  }

  @NotNull
  public static <T> List<T> copyOf(@NotNull Collection<? extends T> items) {
    return new ArrayList<T>(items);
  }

  /** Sorts a list in place; any other collection is sorted into a new list. */
  @NotNull
  public static <T extends Comparable<? super T>> List<T> sort(@NotNull Collection<T> items) {
    final List<T> list = items instanceof List ? (List<T>)items : new ArrayList<T>(items);
    // Uses natural order. Collections.sort is stable, so elements that compare as equal keep their
    // relative order.
    Collections.sort(list);
    return list;
  }

  @NotNull
  public static <T> List<T> sorted(@NotNull Collection<? extends T> items, @NotNull Comparator<? super T> comparator) {
    // The list is copied before sorting, so the input collection keeps its order.
    final List<T> list = new ArrayList<T>(items);
    list.sort(comparator);
    return list;
  }

  @NotNull
  public static <T> List<T> sortBy(@NotNull Collection<? extends T> items, @NotNull Comparator<? super T> comparator) {
    return sorted(items, comparator);
  }

  public static <T> void setContent(@NotNull Collection<T> target, @NotNull Collection<? extends T> content) {
    // The target is cleared before adding, so passing the target itself as content leaves it
    // empty.
    target.clear();
    target.addAll(content);
  }

  public static boolean intersects(@NotNull Collection<?> first, @NotNull Collection<?> second) {
    // Returns at the first element of first that second contains. The cost is first's size times
    // one contains() call on second, which is linear for a List.
    for (Object item : first) {
      if (second.contains(item)) {
        return true;
      }
    }
    return false;
  }

  public static boolean containsAny(@NotNull Collection<?> collection, @NotNull Collection<?> candidates) {
    // The arguments are swapped, so the loop runs over the candidates and looks each one up in the
    // collection.
    return intersects(candidates, collection);
  }
}
