/*
 * Wraps git stash save, apply or pop, and drop for one repository, naming stashes by commit id.
 * Before apply or drop the id is looked up in the stash reflog and replaced with that entry's
 * message, which git receives as the stash reference. save identifies the stash it created by
 * comparing the reflog before and after the command.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class StashCommand
  extends RepositoryOperation2 {
  private final Repository4 repository;

  public StashCommand(@NotNull Location location0, @NotNull GitRunner runner0, @NotNull Repository4 repository0) {
    super(location0, runner0);
    this.repository = repository0;
  }

  public ReflogEntry2 save(boolean keepIndex, boolean includeUntracked, String message, @NotNull OutputHandler handler)
    throws AppException {
    // Snapshot of existing stash commit ids, so the new entry can be picked out after git runs.
    Set oldStashes = new HashSet();
    for (ReflogEntry2 stash : (List<ReflogEntry2>) RefList.listStashes(this.repository)) {
      oldStashes.add(stash.getCommit().getCommitId());
    }

    List arguments = new ArrayList();
    arguments.add("save");
    if (keepIndex) {
      arguments.add("--keep-index");
    }
    if (includeUntracked) {
      arguments.add("--include-untracked");
    }

    if (message != null) {
      arguments.add(message);
    }

    runCommand("stash", arguments, handler);
    for (ReflogEntry2 stash : (List<ReflogEntry2>) RefList.listStashes(this.repository)) {
      if (!oldStashes.contains(stash.getCommit().getCommitId()))
      {
        // The new stash is expected at position @{0}; if its message lacks that marker the match
        // is rejected instead of guessed.
        if (!(stash.getMessage().contains("@{0}"))) {
          throw new AppException("Could not reliably determine stash ID.");
        }
        return stash;
      }
    }

    // Returns null when no new stash appeared, e.g. when there were no local changes to save.
    return null;
  }

  public void apply(ObjectId2 commitId, boolean restoreIndex, boolean drop, @NotNull OutputHandler handler)
    throws AppException {
    List arguments = new ArrayList();
    if (drop)
      arguments.add("pop");
    else {
      arguments.add("apply");
    }

    if (restoreIndex) {
      arguments.add("--index");
    }
    arguments.add(resolveStashRef(commitId, this.repository));
    runCommand("stash", arguments, handler);
  }

  public void drop(ObjectId2 commitId, @NotNull OutputHandler handler)
    throws AppException {
    List arguments = new ArrayList();
    arguments.add("drop");

    arguments.add(resolveStashRef(commitId, this.repository));
    runCommand("stash", arguments, handler);
  }

  /**
   * Linear search of the stash reflog; throws AppException when no entry has the given commit id.
   */
  private static String resolveStashRef(ObjectId2 commitId, Repository4 repository)
    throws AppException {
    for (ReflogEntry2 entry : (List<ReflogEntry2>) RefList.listStashes(repository)) {
      if (entry.getCommit().getCommitId().equals(commitId)) {
        return entry.getMessage();
      }
    }

    throw new AppException("Couldn't not find stash '" + commitId + "' in reflog.");
  }
}
