package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The selection an action works on: the repository, its log state, the changed, selected files and directory; handlers register to follow it. */
public interface ActionSelection extends Selectable {
  void addHandler(@NotNull ContentComponent handler);

  @NotNull
  SelectionSummary getFiles();

  @NotNull
  SelectionSummary getDirectorySelection();

  @Nullable
  Location getRepository();

  @NotNull
  LogOrBranchInfos getLogState();

  @NotNull
  PathSelection getChangedFiles();

  default void register(@NotNull ContentComponent handler) {
    addHandler(handler);
  }

  @NotNull
  default SelectionSummary getFileSelection() {
    return getFiles();
  }
}
