package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The state of a repository selection at the time an operation checks whether it still applies to it. */
public interface RepositorySnapshot {
  /** Whether exactly one entry is selected. */
  boolean isSingle();

  /** Whether the selection is not empty and each selected entry is in one of the states. */
  boolean isAnyOf(@NotNull Set states);

  /** The selected entry when only one is selected. */
  @Nullable
  RepositoryEntry2 getSingle();
}
