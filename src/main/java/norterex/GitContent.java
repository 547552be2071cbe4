package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.io.AutoLFInputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitContent {
  private GitContent() {
  }

  // the content of the file in the tree, null if the tree has no such file
  @Nullable
  public static InputStream openBlob(@NotNull FilePath path, @NotNull ObjectId2 treeId, @NotNull Repository repository) throws IOException {
    final TreeWalk walk = TreeWalk.forPath(repository, path.getPath(), CommitIds.toObjectId(treeId));
    if (walk == null) {
      return null;
    }
    try {
      return repository.open(walk.getObjectId(0), Constants.OBJ_BLOB).openStream();
    }
    finally {
      walk.close();
    }
  }

  // as openBlob, with CRLF line endings read as LF
  @Nullable
  public static InputStream openFilteredBlob(@NotNull FilePath path, @NotNull ObjectId2 treeId, @NotNull Repository repository) throws IOException {
    final InputStream input = openBlob(path, treeId, repository);
    return input != null ? new AutoLFInputStream(input, false) : null;
  }
}
