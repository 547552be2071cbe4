/*
 * Describes a path that has a known kind but no backing file. It gives no File and no link target,
 * reports that it does not exist and is not executable, and returns zero for its times and size.
 * toString marks the path as pending, with its kind.
 */
package norterex;

import java.io.File;

import com.miratra.dvcs.core.status.FileSystemEntry;
import org.jetbrains.annotations.NotNull;

/** A path the index or a submodule names in a directory before the file system listing confirms it. */
final class PendingEntry implements FileSystemEntry {
  private final FilePath path;
  private final FileKind kind;

  PendingEntry(@NotNull FilePath path, @NotNull FileKind kind) {
    this.path = path;
    this.kind = kind;
  }

  public File getFile() {
    return null;
  }

  @NotNull
  public FilePath getPath() {
    return path;
  }

  @NotNull
  public FileKind getKind() {
    return kind;
  }

  public boolean exists() {
    return false;
  }

  public boolean canExecute() {
    return false;
  }

  public long getCreationTime() {
    return 0;
  }

  public long getLastModified() {
    return 0;
  }

  public long getSize() {
    return 0;
  }

  public String getLinkTarget() {
    return null;
  }

  @Override
  public String toString() {
    return path + " (pending " + kind + ")";
  }
}
