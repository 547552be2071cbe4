package norterex;

import java.util.Collection;
import org.jetbrains.annotations.NotNull;

/** The selection of a window with repositories: the selected repositories and the selected files; handlers register to follow it. */
public interface RepositoriesAction extends Selectable {
  /** The repositories selected in the window. */
  interface Repositories {
    boolean hasRepositories();

    @NotNull
    Collection getRepositories();
  }

  void addHandler(@NotNull ContentComponent handler);

  @NotNull
  Repositories getRepositorySelection();

  @NotNull
  SelectionSummary getFileSelection();
}
