package norterex;

import org.jetbrains.annotations.Nullable;

/** The refs selected in a window's branch list, and the checked-out one. */
public interface RefSelection {
  @Nullable
  RefName2 getCurrentRef();

  /**
   * May return null; the flags choose which kinds of ref count.
   */
  @Nullable
  RefName2 getSelectedRef(boolean includeRemote, boolean includeLocal);

  boolean isRemoteSelected();

  boolean isSingleSelection();
}
