package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The page of a project tab that shows a Mercurial project, if one is open in it. */
public interface HgTabPage extends SessionView {
  @NotNull
  ProjectViewTab getTab();

  @NotNull
  OwnerWindow getOwnerWindow();

  @NotNull
  PageContext getContext();

  boolean isEmpty();

  @Nullable
  HgProject getProject();
}
