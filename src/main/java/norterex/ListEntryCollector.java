/*
 * Serves as the stop test of a log walk: test returns false once limit entries are held and every
 * extra root has come by.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Collects the first entries of a log run, and goes on until the extra roots given are reached. */
public final class ListEntryCollector<T extends CommitEntry2> implements EntryCollector<T> {
  private final int limit;
  private final Set<Commit> extraRoots = new HashSet<>();
  private final List<T> entries = new ArrayList<>();

  public ListEntryCollector(int limit, @NotNull List<PendingRoot> roots) {
    this.limit = limit;
    for (PendingRoot root : roots) {
      if (root.isExtra()) {
        extraRoots.add(root.getCommitId());
      }
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean test(@NotNull CommitEntry2 entry) {
    // E.g. with limit 2, extra root C and order A B D C: A and B are kept, D is dropped with true
    // returned, and C is kept as a third entry while false ends the walk.
    final boolean extra = extraRoots.remove(entry.getCommitId());
    if (entries.size() < limit || extra) {
      entries.add((T)entry);
    }
    return entries.size() < limit || !extraRoots.isEmpty();
  }

  @Override
  @NotNull
  public List<T> getEntries() {
    return entries;
  }
}
