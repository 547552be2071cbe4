/*
 * Collects, for the root scope only, each stash from the repository's stash list with its reflog
 * entry, the first parent it was made on, and the log entries of the stash commit and its other
 * parents. create does all the reading once, and the getters only answer from the three maps. For
 * a scope that is not the root, all three maps stay empty. The maps are LinkedHashMaps, so stash
 * order follows the order listStashes returned.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The stashes a log graph shows: the commits of each stash and the commit it was made on. */
public final class RefState {
  /**
   * Stash commit to its first parent, the commit the stash was made on; getStashesAt scans this
   * map in reverse.
   */
  private final Map<Commit, Commit> baseCommits;
  /**
   * Stash commit to the log entries found for the stash commit and its later parents, in the order
   * the log runner delivered them.
   */
  private final Map<Commit, List<CommitEntry2>> stashEntries;
  /**
   * Stash id to its reflog entry; StashList is built from this map.
   */
  private final Map<ObjectId2, ReflogEntry2> reflogEntries;

  private RefState(@NotNull Map<Commit, Commit> baseCommits, @NotNull Map<Commit, List<CommitEntry2>> stashEntries,
                   @NotNull Map<ObjectId2, ReflogEntry2> reflogEntries) {
    this.baseCommits = baseCommits;
    this.stashEntries = stashEntries;
    this.reflogEntries = reflogEntries;
  }

  @NotNull
  public static RefState create(@NotNull Repository4 db, @NotNull LogRunner runner, @NotNull RefFilter scope) {
    final Map<Commit, Commit> baseCommits = new LinkedHashMap<>();
    final Map<Commit, List<CommitEntry2>> stashEntries = new LinkedHashMap<>();
    final Map<ObjectId2, ReflogEntry2> reflogEntries = new LinkedHashMap<>();
    // Only the root scope shows stashes; any other scope gets an empty state.
    if (!scope.isRoot()) {
      return new RefState(baseCommits, stashEntries, reflogEntries);
    }
    for (Object item : RefList.listStashes(db)) {
      final CommitInfo2 info = ((ReflogEntry2)item).getCommit();
      final Commit stashId = IdConverter.toCommit(info.getCommitId());
      reflogEntries.put(stashId, (ReflogEntry2)item);
      final List<Commit> commits = new ArrayList<>();
      commits.add(stashId);
      final List parents = info.getParents();
      // Parent 0 becomes the base commit; every later parent is looked up in the log together with
      // the stash commit itself.
      for (int i = 0; i < parents.size(); i++) {
        final Commit parent = IdConverter.toCommit((ObjectId2)parents.get(i));
        if (i == 0) {
          baseCommits.put(stashId, parent);
        } else {
          commits.add(parent);
        }
      }
      final Set<Commit> wanted = new HashSet<>(commits);
      final List<CommitEntry2> entries = new ArrayList<>();
      // The callback returns false once every wanted commit has been seen, which ends the walk
      // early; a stash with one extra parent stops after both commits are found. An id met twice
      // is added only once, because remove succeeds only the first time.
      runner.logCommits(commits, false, entry -> {
        if (wanted.remove(entry.getCommitId())) {
          entries.add(entry);
        }
        return !wanted.isEmpty();
      }, null, CancellationChecker.NONE);
      stashEntries.put(stashId, entries);
    }
    return new RefState(baseCommits, stashEntries, reflogEntries);
  }

  @NotNull
  public StashList getStashList() {
    return new StashList(reflogEntries);
  }

  @NotNull
  public Collection<Commit> getStashIds() {
    return Collections.unmodifiableSet(stashEntries.keySet());
  }

  @Nullable
  public Commit getStashCommit(@NotNull Commit stashId) {
    return baseCommits.get(stashId);
  }

  @NotNull
  public List<CommitEntry2> getStashEntries(@NotNull Commit stashId) {
    final List<CommitEntry2> entries = stashEntries.get(stashId);
    // An unknown stash id yields an empty list, not null.
    return entries != null ? entries : Collections.<CommitEntry2>emptyList();
  }

  @NotNull
  public List<Commit> getStashesAt(@NotNull Commit commitId) {
    // Linear scan over all stashes, so several stashes made on the same commit are all returned,
    // in stash-list order.
    final List<Commit> stashes = new ArrayList<>();
    for (Map.Entry<Commit, Commit> entry : baseCommits.entrySet()) {
      if (commitId.equals(entry.getValue())) {
        stashes.add(entry.getKey());
      }
    }
    return stashes;
  }
}
