/*
 * Builds one RemoteState for each remote of a repository state, collecting the refs of the
 * branches the state lists for that remote.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The remotes of a repository, each with the branches that track it. */
final class RemoteListing {
  private RemoteListing() {
  }

  @NotNull
  static List<RemoteState> remotesOf(@NotNull RepositoryState state, boolean includeLocal) {
    final List<Remote> remotes = new ArrayList<>(state.getRemotes());
    // With includeLocal, the entries from getRemoteBranches are appended after the configured
    // remotes, and the output keeps that order.
    if (includeLocal) {
      remotes.addAll(state.getRemoteBranches());
    }
    final List<RemoteState> result = new ArrayList<>();
    for (Remote remote : remotes) {
      final List<RefName2> refs = new ArrayList<>();
      for (HasRef branch : state.getBranchesFor(remote)) {
        final RefName2 ref = branch.getRef();
        // Branches without a ref are skipped, so a remote can end up with an empty ref list but is
        // still listed.
        if (ref != null) {
          refs.add(ref);
        }
      }
      result.add(new RemoteState(remote, refs));
    }
    return result;
  }
}
