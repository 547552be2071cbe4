/*
 * Holds a changeset's id, its parent ids, its phase and a CommitInfo4 built from the log fields,
 * and serves them through both CommitEntry2 and Commit5, so getDetails hands back the entry
 * itself.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A Mercurial changeset as `hg log` lists it, with its phase. */
final class HgLogEntry implements CommitEntry2, Commit5 {
  @NotNull
  private final Commit id;
  @NotNull
  private final List<Commit> parentIds;
  @NotNull
  private final CommitInfo4 info;
  @Nullable
  private final Phase phase;

  HgLogEntry(@NotNull Commit id, @NotNull List<Commit> parentIds, @NotNull String user, @NotNull Date date, @NotNull String message,
             @Nullable String branch, @Nullable Phase phase) {
    this.id = id;
    // The parents are copied before being wrapped, so later changes to the caller's list never
    // reach the entry.
    this.parentIds = Collections.unmodifiableList(new ArrayList<Commit>(parentIds));
    // The second parent becomes the merge parent only for merges: parents [a, b] give b, while [a]
    // gives null.
    this.info = new CommitInfo4(id, id, parentIds.size() > 1 ? parentIds.get(1) : null, user, date, message, branch);
    this.phase = phase;
  }

  @Override
  @NotNull
  public Commit getCommitId() {
    return id;
  }

  @Override
  @NotNull
  public List<Commit> getParentIds() {
    return parentIds;
  }

  @Override
  @NotNull
  public Date getDate() {
    return info.getDate();
  }

  @Override
  @NotNull
  public RefFilter getScope() {
    // Every entry reports the root scope, whatever path its log was read for.
    return RefFilter.ROOT;
  }

  @Override
  @NotNull
  public ChangeSet getChangeSet() {
    // The author person is built with an empty second field and 0, and is used as both author and
    // committer.
    final PersonInfo author = new PersonInfo(info.getAuthor(), "", info.getDate(), 0);
    // Each call builds a new ChangeSet, with empty lists for its two list arguments.
    return new ChangeSet(new CommitInfo2(id, id, author, author, info.getMessage(), null, parentIds), Collections.emptyList(),
                         Collections.emptyList(), null);
  }

  @Override
  @NotNull
  public CommitInfo4 getCommitInfo() {
    return info;
  }

  @Override
  @NotNull
  public Commit5 getDetails() {
    return this;
  }

  @Override
  @Nullable
  public Phase getPhase() {
    return phase;
  }
}
