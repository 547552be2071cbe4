/*
 * Declares storage for commits and their metadata. It writes a commit from a JGit CommitBuilder
 * with a message and optional meta, and reads and stores meta per DeltaData. It also creates
 * entries, lists them within an Interval, and removes them by target and search term.
 */
package norterex;

import java.util.List;

import org.eclipse.jgit.lib.CommitBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("UnusedDeclaration")
public interface CommitStore {
  @Nullable
  CommitMeta getMeta(@NotNull DeltaData id);

  @Nullable
  DeltaData writeCommit(@NotNull CommitBuilder data, @NotNull String message, @Nullable CommitMeta meta);

  void putMeta(@NotNull DeltaData data, @Nullable CommitMeta meta);


  @Nullable
  DeltaEntry makeEntry(@NotNull String ref, @NotNull String message, long timeNs, @NotNull DeltaData commit);

  @Nullable
  List<DeltaEntry> listEntries(@NotNull String target, @NotNull String searchTerm, @NotNull Interval range);

  void removeEntry(@NotNull String target, @NotNull String searchTerm);
}
