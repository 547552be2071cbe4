package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The selection in a window's history: whether a commit is selected, and which. */
public interface HistorySelection {
  boolean isCommitSelected();

  @Nullable
  CommitNode2 getCommitNode();

  @NotNull
  CommitNode2 requireCommitNode();

  boolean isStartable();
}
