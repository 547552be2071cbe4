package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A remote of a repository as shown in the repositories panel. */
public interface RemoteNode {
  @NotNull
  String getName();

  @Nullable
  Remote getRemote();

  @Nullable
  CommitInfo getCommit();
}
