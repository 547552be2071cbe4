package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a comment points to: a file of a commit and a line in it. */
public interface FileComment {
  @NotNull
  CommitId getCommit();

  @NotNull
  FilePath getPath();

  int getLine();
}
