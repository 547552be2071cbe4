package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/** Turns the object ids JGit reports into the commit ids of the log graph. */
final class IdConverter {
  private IdConverter() {
  }

  @NotNull
  static Commit toCommit(@NotNull ObjectId id) {
    return new Commit(id.name(), null);
  }

  @NotNull
  static Commit toCommit(@NotNull ObjectId2 id) {
    return id instanceof Commit ? (Commit)id : new Commit(id.getValue(), null);
  }
}
