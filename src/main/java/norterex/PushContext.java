package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a window's Push works with: where its operations run, which refs are preselected for pushing and the push options. */
public interface PushContext extends RepositoryOperationSource {
  /** The refs preselected in the Push dialog: those of the given repository's selection, or the current branches when null. */
  @NotNull
  ResultFilter createFilter(@Nullable RepositoryInfo repository);

  @NotNull
  PushOptions getOptions();

  /** Whether tags are pushed along with the branches by default. */
  boolean getStatus();
}
