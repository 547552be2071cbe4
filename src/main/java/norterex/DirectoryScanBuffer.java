/*
 * Extends a scan result with the files and directories set aside as excluded, kept apart from the
 * retained ones passed to the superclass. All four lists are exposed as unmodifiable views, so
 * callers can't change them through the getters, though later changes to the lists passed in still
 * show through.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A scanned directory before the excluded files and directories have been dropped. */
public class DirectoryScanBuffer extends DirectoryScanResult {
  private final List<FileRecord> excludedFiles;
  private final List<DirectoryChangeItem> excludedDirectories;

  public DirectoryScanBuffer(@NotNull DirectoryChangeItem directory, @NotNull List<FileRecord> files, @NotNull List<DirectoryChangeItem> directories,
                             @NotNull List<FileRecord> excludedFiles, @NotNull List<DirectoryChangeItem> excludedDirectories) {
    super(directory, files, directories);
    this.excludedFiles = Collections.unmodifiableList(excludedFiles);
    this.excludedDirectories = Collections.unmodifiableList(excludedDirectories);
  }

  @NotNull
  public List<FileRecord> getExcludedFiles() {
    return excludedFiles;
  }

  @NotNull
  public List<DirectoryChangeItem> getExcludedDirectories() {
    return excludedDirectories;
  }
}
