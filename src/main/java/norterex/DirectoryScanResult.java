/*
 * Holds a scanned directory with the files and subdirectories directly in it. The lists are
 * wrapped as unmodifiable views rather than copied, so the getters return read-only lists that
 * still reflect later changes to the lists the constructor received.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A scanned directory with the files and directories directly in it. */
public class DirectoryScanResult {
  private final DirectoryChangeItem directory;
  private final List<FileRecord> files;
  private final List<DirectoryChangeItem> directories;

  public DirectoryScanResult(@NotNull DirectoryChangeItem directory, @NotNull List<FileRecord> files, @NotNull List<DirectoryChangeItem> directories) {
    this.directory = directory;
    this.files = Collections.unmodifiableList(files);
    this.directories = Collections.unmodifiableList(directories);
  }

  @NotNull
  public DirectoryChangeItem getDirectory() {
    return directory;
  }

  @NotNull
  public List<FileRecord> getFiles() {
    return files;
  }

  @NotNull
  public List<DirectoryChangeItem> getDirectories() {
    return directories;
  }
}
