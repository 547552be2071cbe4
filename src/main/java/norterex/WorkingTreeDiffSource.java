/*
 * Computes a two-sided diff for one file of a Git working tree. It reads three versions: the blob
 * in HEAD's tree, the index entry and the file on disk. The compare mode picks which pair is
 * shown. In automatic mode, computeDiff may switch the mode when the chosen pair is equal but the
 * other pair differs; the switch is kept for later calls and shows through getMode. A missing
 * version becomes a null side of the pair.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The changes of a Git working tree file: HEAD vs. index or index vs. working tree; automatic switches to the other when the chosen one has none. */
final class WorkingTreeDiffSource implements DiffSource {
  private final RepositoryFile file;
  private final boolean automatic;
  /**
   * Volatile so that a switch written in computeDiff is visible to reads from other threads.
   */
  private volatile CompareMode mode;

  WorkingTreeDiffSource(@NotNull RepositoryFile file, @NotNull CompareMode mode, boolean automatic) {
    this.file = file;
    this.mode = mode;
    this.automatic = automatic;
  }

  @NotNull
  @Override
  public Location getRepository() {
    return file.getLocation();
  }

  @Nullable
  @Override
  public FilePath getRootPath() {
    return file.getPath();
  }

  @NotNull
  RepositoryFile getFile() {
    return file;
  }

  /** The two states the computed changes compare. */
  @NotNull
  CompareMode getMode() {
    return mode;
  }

  @Nullable
  @Override
  public DiffPair computeDiff(@NotNull RepositoryView view) {
    final Repository repository = view.getRepository().getRepository();
    try {
      final byte[] head = readHead(repository);
      final byte[] index = readIndex(repository);
      final File local = file.getFile();
      // A path that is missing or is not a regular file counts as absent (null), the same as a
      // file not in HEAD or the index.
      final byte[] workingTree = local.isFile() ? Files.readAllBytes(local.toPath()) : null;
      if (automatic) {
        // Arrays.equals treats two nulls as equal. Example: in INDEX_VS_HEAD mode, with head equal
        // to index but the disk file different, the mode becomes WORKING_TREE_VS_INDEX. If both
        // pairs differ, or neither does, the mode is kept.
        final boolean indexChanged = !Arrays.equals(head, index);
        final boolean workingTreeChanged = !Arrays.equals(index, workingTree);
        if (mode == CompareMode.INDEX_VS_HEAD && !indexChanged && workingTreeChanged) {
          mode = CompareMode.WORKING_TREE_VS_INDEX;
        } else if (mode == CompareMode.WORKING_TREE_VS_INDEX && !workingTreeChanged && indexChanged) {
          mode = CompareMode.INDEX_VS_HEAD;
        }
      }
      // WORKING_TREE_VS_INDEX compares index with working tree, and INDEX_VS_HEAD compares head
      // with index. Any other mode compares head with working tree.
      final byte[] left = mode == CompareMode.WORKING_TREE_VS_INDEX ? index : head;
      final byte[] right = mode == CompareMode.INDEX_VS_HEAD ? index : workingTree;
      return new DiffPair(left != null ? new ContentBlob(left) : null, right != null ? new ContentBlob(right) : null, true, true);
    } catch (IOException e) {
      // Read failures are rethrown unchecked, with the file path added to the message.
      throw new UnexpectedIoException("Could not read the states of " + file.getPath() + ": " + e.getMessage(), e);
    }
  }

  @Nullable
  private byte[] readHead(@NotNull Repository repository) throws IOException {
    final ObjectId head = repository.resolve(Constants.HEAD);
    // On a branch with no commits, HEAD does not resolve, so the HEAD side is absent.
    if (head == null) {
      return null;
    }
    try (RevWalk walk = new RevWalk(repository);
         TreeWalk tree = TreeWalk.forPath(repository, file.getPath().getPath(), walk.parseCommit(head).getTree())) {
      return tree != null ? repository.open(tree.getObjectId(0)).getBytes() : null;
    }
  }

  // the staged state; a file in conflict shows its own side (stage 2)
  @Nullable
  private byte[] readIndex(@NotNull Repository repository) throws IOException {
    final DirCache cache = repository.readDirCache();
    // findEntry is negative when the path is not in the index. The i >= 0 test then fails first,
    // so nextEntry is never called with it. Otherwise the loop covers every stage of the path,
    // keeps the last stage 0 or 2 entry, and skips stages 1 and 3.
    final int first = cache.findEntry(file.getPath().getPath());
    DirCacheEntry entry = null;
    for (int i = first; i >= 0 && i < cache.nextEntry(first); i++) {
      final int stage = cache.getEntry(i).getStage();
      if (stage == DirCacheEntry.STAGE_0 || stage == DirCacheEntry.STAGE_2) {
        entry = cache.getEntry(i);
      }
    }
    return entry != null ? repository.open(entry.getObjectId()).getBytes() : null;
  }
}
