package norterex;

import org.jetbrains.annotations.NotNull;

/** Told of each node of a Subversion edit as the edit finishes it. */
public interface ProgressListener {
  /**
   * Receives the path of each node once the edit has finished it.
   */
  void onNodeFinished(@NotNull String path);
}
