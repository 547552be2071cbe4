/*
 * Adds to file system policy and merging the calls named for each stage of a ref update (before,
 * perform from the old head to the new head, which may throw MergeException, and after), plus
 * applying a target, swapping factories and configuration.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RefUpdateHandler extends FileSystemPolicy, Merger {
  void beforeUpdate(@NotNull DeltaFactory context);

  void performUpdate(@NotNull DeltaFactory context, @NotNull BatchResult targetCommit, @NotNull DeltaData oldHead, @NotNull DeltaData newHead) throws MergeException;

  void applyTarget(@NotNull DeltaFactory context, @NotNull BatchResult target, boolean check);

  void afterUpdate(@NotNull DeltaFactory context);

  void onSwap(@NotNull DeltaFactory context, @NotNull DeltaFactory accessor);

  void configure(@NotNull DeltaFactory context, boolean addUser, boolean useLocalBranch);
}
