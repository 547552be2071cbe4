/*
 * Describes one file's changes in a preview: its path, the repository file, the old and new text
 * formats and line endings, and a cancellable computation of the content. The two default methods
 * implement ChangesSource by forwarding to getPath and computeResult, so implementers supply only
 * those. A null result from computeResult is passed on unchanged by load.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.util.CancelledException;

/** The changes of one file shown in a changes preview: the compared texts and their formats. */
public interface PreviewProvider extends ChangesSource {
  FilePath getPath();

  @Nullable
  ChangesContent computeResult(@NotNull CancellationChecker checker) throws IOException, CancelledException;

  @NotNull
  RepositoryFile getFile();

  @NotNull
  TextFormat getOldTree();

  @NotNull
  TextFormat getNewTree();

  @Nullable
  LineEnding getOldFormat();

  @Nullable
  LineEnding getNewFormat();

  @Override
  @NotNull
  default FilePath getChanges() {
    return getPath();
  }

  @Override
  @Nullable
  default ChangesContent load(@NotNull CancellationChecker checker) throws IOException, CancelledException {
    return computeResult(checker);
  }
}
