/*
 * Receives current, max and unknown-unit progress counts; NONE ignores them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ProgressListener2 {
  @NotNull
  ProgressListener2 NONE = new NullProgressListener();

  void onProgress(long current, long max, long unknownUnits);
}
