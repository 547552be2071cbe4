/*
 * Finds a file's blob either in the index or in a ref's tree, then copies its bytes into a new
 * temporary file and returns it. A missing ref, a path absent from the tree or index, and any read
 * failure are all reported as AppException.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

/** Writes a file as it is in a tree (of a commit, a ref or the index) to a temporary file. */
final class TreeExporter {
  private TreeExporter() {
  }

  @NotNull
  static File export(@NotNull FilePath path, @NotNull TreeRef treeRef, @NotNull RepositoryView view) throws AppException {
    final Repository repository = view.getRepository().getGitRepository();
    final String gitPath = path.getPathString();
    try {
      final ObjectId blobId;
      if (treeRef == TreeRef.INDEX) {
        final DirCacheEntry entry = DirCache.read(repository).getEntry(gitPath);
        blobId = entry != null ? entry.getObjectId() : null;
      }
      else {
        // Appending ^{tree} peels a commit or tag to its tree, so any name that resolves to a
        // commit works.
        final ObjectId treeId = repository.resolve(treeRef.getName() + "^{tree}");
        if (treeId == null) {
          throw new AppException("'" + treeRef.getName() + "' does not exist.");
        }
        try (TreeWalk walk = TreeWalk.forPath(repository, gitPath, treeId)) {
          // forPath returns null when the path is not in the tree; that case is reported just
          // below.
          blobId = walk != null ? walk.getObjectId(0) : null;
        }
      }
      if (blobId == null) {
        throw new AppException("'" + gitPath + "' does not exist in " + treeRef.getName() + ".");
      }
      final String name = path.getName();
      final int dot = name.lastIndexOf('.');
      // Keeps the extension, e.g. "src/Main.java" gives a temp name ending in ".java"; a name with
      // no dot, or whose only dot comes first as in ".gitignore", gets ".tmp".
      final File file = File.createTempFile("export-", dot > 0 ? name.substring(dot) : ".tmp");
      // Loads the whole blob into memory before writing it.
      Files.write(file.toPath(), repository.open(blobId).getBytes());
      return file;
    }
    catch (IOException e) {
      // Covers failures both in reading from the repository and in writing the temporary file.
      throw new AppException("Could not read '" + gitPath + "' of " + treeRef.getName() + ".", e);
    }
  }
}
