/*
 * Watches a location's file through a ChangeRegistry and reports modifications or deletions to a
 * ChangeCallback through onSelected. Instances come only from create, which registers the watcher
 * with the registry along with a ConfigFileProvider for the same file. pause and resume must
 * alternate, because each one asserts the opposite state, and events that arrive while paused are
 * dropped. register asks the registry to refresh this watcher's file.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

final class FileWatcher implements ChangeSource {
  @NotNull
  private final File file;
  @NotNull
  private final ChangeCallback listener;
  @NotNull
  private final ChangeRegistry registry;

  /**
   * Set between pause and resume; while it is true, handleEvent ignores every event.
   */
  private boolean paused;

  @NotNull
  public static FileWatcher create(@NotNull Location location, @NotNull ChangeCallback listener, @NotNull ChangeRegistry registry) {
    if (location == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (listener == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (registry == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    final File file = location.getFile();
    final FileWatcher watcher = new FileWatcher(file, listener, registry);
    registry.addWatcher(watcher, file, new ConfigFileProvider(file));
    return watcher;
  }

  private FileWatcher(@NotNull File file, @NotNull ChangeCallback listener, @NotNull ChangeRegistry registry) {
    if (file == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (listener == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (registry == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    this.file = file;
    this.listener = listener;
    this.registry = registry;
  }

  public void handleEvent(ChangeEvent2 e) {
    if (paused)
      return;
    final ChangeSummary summary = ChangeSummary.of(e);
    // Other kinds of change in the summary do not notify the listener.
    if (summary.hasModifications() || summary.hasDeletions())
      listener.onSelected();
  }

  public void pause() {
    Assertions.assertTrue(!paused);
    paused = true;
  }

  public void resume() {
    Assertions.assertTrue(paused);
    paused = false;
  }

  public void register() {
    registry.refresh(this, file);
  }
}
