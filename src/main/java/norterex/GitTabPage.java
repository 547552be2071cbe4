package norterex;

import org.jetbrains.annotations.NotNull;

/** The page of a project tab that shows a Git project. */
public interface GitTabPage extends SessionView {
  @NotNull
  ProjectViewTab getTab();

  @NotNull
  OwnerWindow getOwnerWindow();

  @NotNull
  PageContext getContext();
}
