/*
 * Placeholder tree entry reporting a MISSING mode, a null object id, no conflict and empty
 * attributes. Its setters ignore their arguments, so the one shared instance never changes.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class EmptyTreeEntry implements TreeEntry {

  /**
   * The placeholder has no path, so asking for one throws instead of returning null.
   */
  public String getPath() {
    throw new UnsupportedOperationException();
  }

  public DeltaData getObjectId() {
    return null;
  }

  public boolean isConflicted() {
    return false;
  }

  @NotNull
  public FileMode2 getMode() {
    return FileMode2.MISSING;
  }

  public boolean isValid() {
    return true;
  }

  @NotNull
  public Map<String, Object> getAttributes() {
    return EMPTY_ATTRIBUTES;
  }

  public void setPath(String path) {
  }

  public void setConflicted(boolean conflict) {
  }

  public void setMode(FileMode2 mode) {
  }

  public void setObjectId(DeltaData id) {
  }

  /**
   * Every setter is already a no-op, so the entry can serve as its own immutable form.
   */
  public TreeEntry asImmutable() {
    return this;
  }
}
