package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;

/**
 * The kind of an entry in a tree.
 */
public final class TreeEntryKind {

  /** A file entry. */
  public static final TreeEntryKind file = new TreeEntryKind("file");

  /** A 'directory' entry. */
  public static final TreeEntryKind directory = new TreeEntryKind("directory");

  /** A 'submodule' entry. */
  public static final TreeEntryKind submodule = new TreeEntryKind("submodule");

  /**
   * Returns the entry kind for the specified {@link FileMode}.
   *
   * @param mode   the {@link FileMode} to resolve
   * @return       the matching {@link TreeEntryKind}, never {@code null}
   */
  @NotNull
  public static TreeEntryKind fromFileMode(FileMode mode) {
    if (mode == FileMode.TREE) {
      return directory;
    }
    else if (mode == FileMode.GITLINK) {
      return submodule;
    }
    else {
      return file;
    }
  }

  private final String value;

  private TreeEntryKind(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return value;
  }

}
