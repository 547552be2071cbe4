package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The revisions selected in a Mercurial window, as its actions read them; listeners hear of every change. */
public interface RevisionSelection extends Selectable {
  void addListener(@NotNull Listener2 listener);

  @NotNull
  Location getRevision();

  @Nullable
  CommitInfo4 getSelectedChangeset();

  @Nullable
  CommitInfo4 getSelectedDraft(boolean includeSecret);

  @NotNull
  CurrentRevision getCurrentRevision();

  /** The revision selected in the window: its location, its item, and whether the window may act on it now (none of its jobs runs). */
  interface CurrentRevision {
    @NotNull
    Location getLocation();

    @Nullable
    RevisionItem getRevisionItem();

    boolean isPending();
  }
}
