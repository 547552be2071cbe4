package norterex;

import org.jetbrains.annotations.NotNull;

// Creates the revision sources of the dialogs.
final class RevisionSources {

  private RevisionSources() {
  }

  @NotNull
  static RevisionSource create(@NotNull StateHandle state) {
    return new RevisionSource(state.getLocation());
  }
}
