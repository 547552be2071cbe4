package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The check states of the remotes and branches shown in a tree with check boxes. */
public interface CheckStateModel {
  @Nullable
  Boolean getBranchState(@NotNull RemoteItem remote);

  boolean isRefChecked(@NotNull BranchRef ref);

  boolean isFixed(@NotNull RemoteItem remote);

  void apply(@NotNull BranchSelection changes);
}
