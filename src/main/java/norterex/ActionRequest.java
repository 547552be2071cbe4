package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a window's repository actions work on: its selected repository; the actions attach to follow its changes. */
public interface ActionRequest extends ActionTarget {
  void attach(@NotNull ContentComponent action);

  @Nullable
  RepositoryRequest getRepositoryRequest();
}
