package norterex;

import org.jetbrains.annotations.NotNull;

/** The one commit row selected in a commit list, and whether the row is hidden by the current filter. */
public interface ItemSelection {
  @NotNull
  CommitNode getItem();

  boolean isHidden();
}
