package norterex;

import org.jetbrains.annotations.NotNull;

/** Receives the file changes a walk over commits finds. */
public interface FileChangeListener {
  void onFileChange(@NotNull FileChange change);
}
