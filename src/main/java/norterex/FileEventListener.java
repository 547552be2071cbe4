/*
 * Callbacks for per-path working-copy events (add, remove, rename, copy, update, conflict, lock
 * and unlock), each given the delta editor that reported it. NONE supplies an implementation that
 * ignores every event.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract interface FileEventListener {
  @NotNull
  FileEventListener NONE = new NullFileEventListener();

  void onAdd(@NotNull DeltaEditor visitor, @NotNull String path);

  void onRemove(@NotNull DeltaEditor visitor, @NotNull String path);

  void onRename(@NotNull DeltaEditor visitor, @NotNull String path);

  void onCopy(@NotNull DeltaEditor visitor, @NotNull String path);

  void onUpdate(@NotNull DeltaEditor visitor, @NotNull String path);

  void onConflict(@NotNull DeltaEditor visitor, @NotNull String path);

  void onLock(@NotNull DeltaEditor visitor, @NotNull String path);

  void onUnlock(@NotNull DeltaEditor visitor, @NotNull String path);
}
