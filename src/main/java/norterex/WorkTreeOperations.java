/*
 * File system operations on a working tree: creating and removing directories, copying files,
 * setting file flags, applying config content, resetting and checking out targets, moving refs and
 * writing index lines.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract interface WorkTreeOperations extends FileSystemPolicy {
  void ensureDirectory(@NotNull File dir);

  void removeDirectory(@NotNull File dir);

  void copyFiles(@NotNull File base, @NotNull File dir, @NotNull Collection<File> files);

  void setFlags(@NotNull File file, boolean unused, boolean symlink);

  boolean applyConfig(@NotNull DeltaFactory context, @NotNull String path, @NotNull String content, boolean symlink);

  void resetTarget(@NotNull File gitRepo, @NotNull BatchResult newTarget, boolean noJGit);

  /**
   * moveRef and writeIndex are the only calls here declared to throw MergeException, so callers
   * must handle it for these two.
   */
  void moveRef(@NotNull File file, @NotNull BatchResult oldTarget, @NotNull DeltaData nextId, @NotNull DeltaData fromId) throws MergeException;

  void checkoutTarget(@NotNull File rawSource, @NotNull BatchResult batchResult, boolean allowAnyDir);

  void writeIndex(@NotNull File target, @NotNull List<String> lines) throws MergeException;
}
