package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A node of the working tree: a file with its status, or a group of files and nodes. */
public interface FileNode {
  static boolean same(@Nullable FileNode node1, @Nullable FileNode node2) {
    return Objects.equal(node1, node2);
  }

  @Nullable
  default FileStatus getStatus() {
    return null;
  }

  @Nullable
  default FilePath getFilePath() {
    return null;
  }

  @NotNull
  default Collection getChildren() {
    return Collections.emptyList();
  }

  @NotNull
  default List getFiles() {
    return Collections.emptyList();
  }
}
