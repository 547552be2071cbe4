package norterex;

import org.jetbrains.annotations.NotNull;

/** An item of the branch list. */
public interface BranchRef {
  @NotNull
  String getName();
}
