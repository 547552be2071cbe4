/*
 * Collects reported file changes per directory and delivers them to listeners as change events
 * limited to each listener's watches. DirectoryWatcher polls the JDK WatchService on its own
 * thread and calls changed(), which queues the file and submits a StatusRunnable once per round.
 * refresh() empties the queue, clears the round flag and gives each listener one event per
 * covering watch. snapshot() copies the queue so that commit() can later drop the captured files
 * its handlers cover. Watches, queue and flag are guarded by this object's monitor; listeners are
 * called outside it.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The file monitor: watches the registered directories and passes their changes on to the registered listeners. */
public final class FileWatchService implements ChangeRegistry {
  static final Logger2 LOG = LoggerFactory.getLogger("norterex.filemonitor");

  final DirectoryWatcher watcher = new DirectoryWatcher();
  @NotNull
  final NotificationCenter notifications;
  @Nullable
  final OwnerWindow window;
  @NotNull
  private final ClientFactory executor;
  /**
   * Each listener's watches, in registration order; a listener can hold several, and unregister
   * drops them all at once.
   */
  private final Map<ChangeSource, List<Watch>> watches = new LinkedHashMap<>();
  /**
   * Pending changes: the directory that reported them, mapped to the files changed in it, with
   * each file kept once however often it is reported.
   */
  private final Map<File, Set<File>> changes = new LinkedHashMap<>();
  /**
   * Set when changed() has submitted a runnable and cleared only by refresh(), so a burst of
   * changes submits one runnable.
   */
  private boolean deliveryScheduled;

  public FileWatchService(@NotNull ClientFactory executor, @NotNull NotificationCenter notifications, @Nullable OwnerWindow window) {
    this.executor = executor;
    this.notifications = notifications;
    this.window = window;
  }

  @Override
  public synchronized void register(@NotNull ChangeSource listener, @NotNull File directory, @NotNull FileProvider trigger) {
    // The watch is recursive, so covers() accepts files below the directory as well as the
    // directory itself.
    addWatch(listener, directory, true);
    executor.submit(new InotifyMonitorRunnable(this, directory, trigger));
  }

  @Override
  public synchronized void addWatcher(@NotNull ChangeSource listener, @NotNull File directory, @NotNull FileProvider trigger) {
    // Watches the trigger's file non-recursively, covering that file and its direct children.
    addWatch(listener, trigger.getFile(), false);
    executor.submit(new ProjectFileRunnable(this, trigger.getFile()));
  }

  @Override
  public synchronized void refresh(@NotNull ChangeSource listener, @NotNull File directory) {
    // Picks the runnable by what the path is now: directories get ProjectDirRunnable, and anything
    // else, including a path that no longer exists, gets ProjectFileRunnable.
    if (directory.isDirectory()) {
      executor.submit(new ProjectDirRunnable(this, directory));
    }
    else {
      executor.submit(new ProjectFileRunnable(this, directory));
    }
  }

  @Override
  public synchronized void unregister(@NotNull ChangeSource listener) {
    watches.remove(listener);
  }

  @NotNull
  @Override
  public synchronized ChangeSnapshot snapshot() {
    final Map<File, Set<File>> captured = new LinkedHashMap<>();
    for (Map.Entry<File, Set<File>> entry : changes.entrySet()) {
      captured.put(entry.getKey(), new LinkedHashSet<>(entry.getValue()));
    }
    return new Snapshot(captured);
  }

  /**
   * The queue is swapped out under the monitor and the listeners are copied, so onEvent runs
   * without the lock and changes arriving meanwhile wait for the next round.
   */
  public void refresh() {
    final Map<File, Set<File>> pending;
    synchronized (this) {
      // Cleared first, even when nothing is pending, so the next changed() submits a new runnable.
      deliveryScheduled = false;
      if (changes.isEmpty()) {
        return;
      }
      pending = new LinkedHashMap<>(changes);
      changes.clear();
    }
    final List<ChangeSource> listeners;
    synchronized (this) {
      listeners = new ArrayList<>(watches.keySet());
    }
    for (ChangeSource listener : listeners) {
      deliver(listener, pending);
    }
  }

  static void update(@NotNull FileWatchService service) {
    service.scheduleDelivery();
  }

  /**
   * Queues the file under its directory and schedules delivery once per round; the submission
   * happens after the monitor is released.
   */
  void changed(@NotNull File directory, @NotNull File file) {
    synchronized (this) {
      changes.computeIfAbsent(directory, key -> new LinkedHashSet<>()).add(file);
      if (deliveryScheduled) {
        return;
      }
      deliveryScheduled = true;
    }
    executor.submit(new StatusRunnable(this));
  }

  private void scheduleDelivery() {
    executor.submit(new RefreshRunnable(this));
  }

  private void addWatch(@NotNull ChangeSource listener, @NotNull File file, boolean recursive) {
    watches.computeIfAbsent(listener, key -> new ArrayList<>()).add(new Watch(file, recursive));
  }

  private void deliver(@NotNull ChangeSource listener, @NotNull Map<File, Set<File>> pending) {
    final List<Watch> listenerWatches;
    synchronized (this) {
      final List<Watch> current = watches.get(listener);
      if (current == null) {
        return;
      }
      listenerWatches = new ArrayList<>(current);
    }
    for (Watch watch : listenerWatches) {
      final List<ChangeEntry> files = new ArrayList<>();
      for (Set<File> changed : pending.values()) {
        for (File file : changed) {
          if (watch.covers(file)) {
            final FilePath path = FilePaths.getRelativePath(watch.file, file);
            // The kind depends on whether the file exists at delivery time, so a file created and
            // then deleted before delivery is reported as REMOVED; ROOT is used when
            // getRelativePath gives null.
            files.add(new ChangeEntry(path != null ? path : FilePath.ROOT, file.exists() ? ChangeKind.DEFAULT : ChangeKind.REMOVED));
          }
        }
      }
      if (!files.isEmpty()) {
        // A failing listener is logged, and the remaining watches and listeners still get their
        // events.
        try {
          listener.onEvent(new ChangeEvent2(watch.file, files));
        }
        catch (RuntimeException e) {
          LOG.error(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * Holds the pending changes captured by snapshot(); commit() removes from the live queue those
   * captured files that any watch of an added handler covers.
   */
  private final class Snapshot implements ChangeSnapshot {
    private final Map<File, Set<File>> captured;
    private final Set<ChangeSource> handlers = new LinkedHashSet<>();

    Snapshot(@NotNull Map<File, Set<File>> captured) {
      this.captured = captured;
    }

    @Override
    public void addHandlers(@NotNull Set<? extends ChangeSource> handlers) {
      this.handlers.addAll(handlers);
    }

    @Override
    public void commit() {
      synchronized (FileWatchService.this) {
        for (Map.Entry<File, Set<File>> entry : captured.entrySet()) {
          final Set<File> pending = changes.get(entry.getKey());
          if (pending == null) {
            continue;
          }
          for (File file : entry.getValue()) {
            if (isWatchedBy(file, handlers)) {
              pending.remove(file);
            }
          }
          // Empty directory entries are removed so that refresh() sees an empty queue when nothing
          // is left.
          if (pending.isEmpty()) {
            changes.remove(entry.getKey());
          }
        }
      }
    }
  }

  /**
   * Reads watches without locking, so callers must hold this service's monitor, as commit() does.
   */
  private boolean isWatchedBy(@NotNull File file, @NotNull Set<ChangeSource> handlers) {
    for (ChangeSource handler : handlers) {
      final List<Watch> handlerWatches = watches.get(handler);
      if (handlerWatches == null) {
        continue;
      }
      for (Watch watch : handlerWatches) {
        if (watch.covers(file)) {
          return true;
        }
      }
    }
    return false;
  }

  private static final class Watch {
    final File file;
    final boolean recursive;

    Watch(@NotNull File file, boolean recursive) {
      this.file = file;
      this.recursive = recursive;
    }

    /**
     * Example: a non-recursive watch on /r covers /r and /r/a but not /r/a/b; a recursive one also
     * covers /r/a/b whenever getRelativePath can relate it to /r.
     */
    boolean covers(@NotNull File changed) {
      if (changed.equals(file)) {
        return true;
      }
      final File parent = changed.getParentFile();
      if (!recursive) {
        return file.equals(parent);
      }
      return FilePaths.getRelativePath(file, changed) != null;
    }
  }

  /** Registers directories with the system's watch service and reports their changes to the file monitor. */
  static final class DirectoryWatcher {
    /**
     * Maps each WatchKey back to the directory it was registered for, since events carry only
     * names relative to it.
     */
    private final Map<WatchKey, Path> keys = new HashMap<>();
    private final Map<Path, FileWatchService> callbacks = new HashMap<>();
    @Nullable
    private WatchService service;

    void watch(@NotNull File directory, @NotNull FileWatchService callback) throws IOException {
      // A plain file is watched through its parent directory, since the JDK watch service
      // registers only directories.
      final File dir = directory.isDirectory() ? directory : directory.getParentFile();
      if (dir != null && dir.isDirectory()) {
        register(dir.toPath(), callback);
      }
    }

    void watch(@NotNull File directory, @NotNull FileProvider trigger, @NotNull FileWatchService callback) throws IOException {
      registerTree(directory, callback);
      watch(trigger.getFile(), callback);
    }

    private void registerTree(@NotNull File directory, @NotNull FileWatchService callback) throws IOException {
      if (!directory.isDirectory()) {
        return;
      }
      register(directory.toPath(), callback);
      final File[] children = directory.listFiles(File::isDirectory);
      if (children != null) {
        for (File child : children) {
          registerTree(child, callback);
        }
      }
    }

    private synchronized void register(@NotNull Path dir, @NotNull FileWatchService callback) throws IOException {
      if (callbacks.containsKey(dir)) {
        return;
      }
      if (service == null) {
        service = FileSystems.getDefault().newWatchService();
        final WatchService started = service;
        final Thread thread = new Thread(() -> poll(started), "norterex-file-watcher");
        thread.setDaemon(true);
        thread.start();
      }
      final WatchKey key = dir.register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE,
                                        StandardWatchEventKinds.ENTRY_MODIFY);
      keys.put(key, dir);
      callbacks.put(dir, callback);
    }

    private void poll(@NotNull WatchService watchService) {
      try {
        while (true) {
          final WatchKey key = watchService.take();
          final Path dir;
          final FileWatchService callback;
          synchronized (this) {
            dir = keys.get(key);
            callback = dir != null ? callbacks.get(dir) : null;
          }
          for (WatchEvent<?> event : key.pollEvents()) {
            // Events of a key that is no longer mapped are drained and ignored.
            if (dir == null || callback == null) {
              continue;
            }
            final Object context = event.context();
            // Events without a path context, such as OVERFLOW, are reported as a change of the
            // directory itself.
            final File file = context instanceof Path ? dir.resolve((Path) context).toFile() : dir.toFile();
            // A new subdirectory is registered with its whole subtree so that changes inside it
            // are seen; a failure is logged and the creation is still reported.
            if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE && file.isDirectory()) {
              try {
                registerTree(file, callback);
              }
              catch (IOException e) {
                LOG.error(e.getMessage(), e);
              }
            }
            callback.changed(dir.toFile(), file);
          }
          // A key that can't be reset is invalid, for example because its directory was deleted;
          // its mappings are dropped so register() accepts the directory again if it reappears.
          if (!key.reset()) {
            synchronized (this) {
              final Path removed = keys.remove(key);
              if (removed != null) {
                callbacks.remove(removed);
              }
            }
          }
        }
      }
      catch (InterruptedException | ClosedWatchServiceException e) {
        LOG.debug("file watcher stopped");
      }
    }

  }
}
