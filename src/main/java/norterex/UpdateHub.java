package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where the working file sets of a window tell that their files changed: the current set and its listeners. */
public interface UpdateHub {
  @Nullable
  WorkingFileSet getCurrent();

  void fireChanged();

  void update(@NotNull WorkingFileSet files);
}
