package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The selection of a log window: its repository and the selected commit; tells its handlers when it changes. */
public interface LogSelection extends ActionTarget {
  void addHandler(@NotNull ContentComponent handler);

  @Nullable
  CommitRow getCommit(boolean includeVirtual);

  @NotNull
  Location getLocation();
}
