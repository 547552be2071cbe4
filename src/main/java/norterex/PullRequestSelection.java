package norterex;

import org.jetbrains.annotations.Nullable;

/** The pull request selected in a log window, if the selection is one. */
public interface PullRequestSelection {
  @Nullable
  PullRequestRef get();
}
