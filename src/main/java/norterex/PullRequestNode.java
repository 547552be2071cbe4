package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A local branch of the branch browser, with the pull request entry that belongs to it. */
public interface PullRequestNode {
  @NotNull
  HasRef getPullRequest();

  @Nullable
  PullRequestItem getAction();

  void setAction(@Nullable PullRequestItem action);
}
