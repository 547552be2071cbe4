package norterex;

import org.jetbrains.annotations.NotNull;

/** The repository selected in the repositories panel: its root directory and its entry in the panel. */
public interface RepositoryPanel extends Location {
  @NotNull
  RepositoryEntry2 getNode();
}
