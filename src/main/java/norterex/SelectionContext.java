package norterex;

import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The selection of a working-tree window: its repository, the state of its working tree and the status of the selected files. */
public interface SelectionContext extends ActionTarget {
  /** The files selected in the working tree, with their status. */
  interface FileStatuses {
    @NotNull
    Map<RepositoryEntry2, FileStatusType> getStatuses();

    default boolean containsAny(@NotNull Set<FileStatusType> types) {
      for (FileStatusType type : getStatuses().values()) {
        if (types.contains(type)) {
          return true;
        }
      }
      return false;
    }
  }

  void addListener(@NotNull ContentComponent listener);

  @Nullable
  Location getRepositoryLocation();

  @NotNull
  WorkingTreeState getWorkingTreeState();

  @NotNull
  FileStatuses getFileSelection();
}
