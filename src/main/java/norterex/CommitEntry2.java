package norterex;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One commit as the log reads it: its id, parents, date, the ref scope it was reached from and its details. */
public interface CommitEntry2 {
  @NotNull
  Commit getCommitId();

  @NotNull
  List<Commit> getParentIds();

  @NotNull
  Date getDate();

  @NotNull
  RefFilter getScope();

  @NotNull
  default ObjectId2 getCommit() {
    return getCommitId();
  }

  @NotNull
  ChangeSet getChangeSet();

  @Nullable
  CommitInfo4 getCommitInfo();

  @Nullable
  Commit5 getDetails();
}
