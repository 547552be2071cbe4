/*
 * Keeps a read-only record of file and directory lists; subclasses pass the collections in, and
 * the getters return the same read-only lists every time.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Files and directories as they were at one moment. */
public abstract class FileSnapshot {
  private final List files;
  private final List directories;

  protected FileSnapshot(@NotNull Collection files, @NotNull Collection directories) {
    // Copies before wrapping, so later edits to the caller's collections don't show through.
    this.files = Collections.unmodifiableList(new ArrayList(files));
    this.directories = Collections.unmodifiableList(new ArrayList(directories));
  }

  @NotNull
  public List getFiles() {
    return files;
  }

  @NotNull
  public List getDirectories() {
    return directories;
  }
}
