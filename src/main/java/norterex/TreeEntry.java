/*
 * Mutable tree entry with a path, object id, mode, conflict flag and attributes, plus asImmutable
 * returning a non-null entry. Shared constants supply an empty attribute map and a placeholder
 * entry. A comparator for path ordering is also provided.
 */
package norterex;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface TreeEntry {
  static final Map<String, Object> EMPTY_ATTRIBUTES = Collections.emptyMap();
  static final TreeEntry EMPTY_ENTRY = new EmptyTreeEntry();
  /**
   * Orders entries by path, comparing non-file entries as though their path ended in '/'.
   */
  static final Comparator<TreeEntry> PATH_ORDER = new TreeEntryComparator();

  String getPath();

  DeltaData getObjectId();

  boolean isConflicted();

  @NotNull
  FileMode2 getMode();

  boolean isValid();

  @NotNull
  Map<String, Object> getAttributes();

  void setPath(String path);

  void setConflicted(boolean conflict);

  void setMode(@NotNull FileMode2 mode);

  void setObjectId(DeltaData id);

  @NotNull
  TreeEntry asImmutable();
}
