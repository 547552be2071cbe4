/*
 * Receives progress counts, per-path change events and a completion call; NO_OP holds a shared
 * default listener.
 */
package norterex;

public interface ChangeListener5 {
  static final ChangeListener5 NO_OP = new NoOpChangeListener();

  void onProgress(long processed, long total);

  void onEvent(long when, String path, boolean isFile, ChangeEvent3 type, long attributes);

  void onDone();
}
