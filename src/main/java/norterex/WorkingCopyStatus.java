/*
 * Pairs a file state with a file status as a value object. Equality and the hash use both fields,
 * and the text form is the state's name in lower case.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The status of a file in a Mercurial working copy. */
public final class WorkingCopyStatus implements FileNode {
  private final FileState state;
  private final FileStatus status;

  public WorkingCopyStatus(@NotNull FileState state, @NotNull FileStatus status) {
    this.state = state;
    this.status = status;
  }

  @NotNull
  public FileState getState() {
    return state;
  }

  @NotNull
  @Override
  public FileStatus getStatus() {
    return status;
  }

  @NotNull
  public String getValue() {
    // toLowerCase without a locale argument uses the default locale.
    return state.name().toLowerCase();
  }

  @Override
  public boolean equals(Object o) {
    // Both fields are enums, so == is the same as equals here. hashCode combines the same two
    // fields, keeping it consistent with equals.
    return o instanceof WorkingCopyStatus && state == ((WorkingCopyStatus)o).state && status == ((WorkingCopyStatus)o).status;
  }

  @Override
  public int hashCode() {
    return state.hashCode() * 31 + status.hashCode();
  }

  @Override
  public String toString() {
    return getValue();
  }
}
