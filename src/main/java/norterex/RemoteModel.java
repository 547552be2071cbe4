package norterex;

import org.jetbrains.annotations.Nullable;

/** The remotes of the selected repository, as the remote actions see them. */
public interface RemoteModel {
  boolean isEmpty();

  boolean isLocal();

  boolean isDeletable();

  /** The remote the selected ref belongs to, or the only remote when no ref picks one. */
  @Nullable
  RemoteNode getRemote(@Nullable RefName2 selectedRef, boolean allowSingle, boolean allowDisabled);
}
