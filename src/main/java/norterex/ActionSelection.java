package norterex;

import org.jetbrains.annotations.NotNull;

/** The selection of the files view: the selected files and the selected directory; handlers register to follow it. */
public interface ActionSelection extends Selectable {
  void addHandler(@NotNull ContentComponent handler);

  @NotNull
  SelectionSummary getFiles();

  @NotNull
  SelectionSummary getDirectorySelection();

  default void register(@NotNull ContentComponent handler) {
    addHandler(handler);
  }

  @NotNull
  default SelectionSummary getFileSelection() {
    return getFiles();
  }
}
