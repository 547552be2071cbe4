/*
 * Callbacks through which repository changes are reported: the start and end of a change, a
 * changed file, and a changed status.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepositoryEventListener {
  void onChangeBegin(@NotNull ChangeEvent event);

  void onFileChanged(@NotNull FileEvent event);

  void onStatusChanged(@NotNull StatusEvent event);

  void onChangeEnd(@NotNull ChangeEvent change, @NotNull ActivityEvent event);
}
