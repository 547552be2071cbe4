package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens a window for one of several selected repositories; the returned result shows it in the UI thread. */
public interface CompareCallbacks {
  @Nullable
  ActionListener openRepository(@NotNull RepositoryEntry2 repository, @NotNull OwnerWindow owner);
}
