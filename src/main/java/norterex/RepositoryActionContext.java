package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The selection of a repository window: the selected repository and, within it, the selected submodule. */
public interface RepositoryActionContext extends ActionContext {
  /** The submodule selected in the repository's files, if any. */
  interface SubmoduleSelection {
    @Nullable
    SubmoduleItem getSubmodule();
  }

  void register(@NotNull RepositoryActionHandler handler);

  @Nullable
  LocalRepository getRepository();

  @NotNull
  default LocalRepository requireRepository() {
    return Assertions.notNull(getRepository());
  }

  @NotNull
  SubmoduleSelection getSelection();
}
