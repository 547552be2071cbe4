/*
 * Collects status entries of a kind and a path in insertion order and hands out a freshly sorted
 * copy on each read.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Changed files, listed in the order of their kind of change. */
final class EntryList {
  private final List<ListEntry> entries = new ArrayList<>();

  public void add(@NotNull StatusKind kind, @NotNull String path) {
    entries.add(new ListEntry(kind, path));
  }

  @SuppressWarnings("unchecked")
  @NotNull
  public List<ListEntry> getEntries() {
    // Sorting a copy leaves the stored list in insertion order, and callers can't change it
    // through the list they get back.
    final List<ListEntry> sorted = new ArrayList<>(entries);
    Collections.sort(sorted, new ValueComparator(this));
    return sorted;
  }
}
