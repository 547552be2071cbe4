/*
 * Builds a map, in selection order, from each RepositoryInfo in the selection to the remote chosen
 * for it; items of other types are skipped. A single repository with no remote at all cancels the
 * whole grouping. An info dialog with the caller's title is shown and null is returned, so the
 * caller never receives a partial map.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pairs each selected repository with the remote to work with: the one its branch tracks, else origin, else the first one. */
final class RepositoryGrouper {
  private RepositoryGrouper() {
  }

  @Nullable
  static Map group(@NotNull Set repositories, @NotNull String title, @NotNull OwnerWindow owner) {
    final Map<RepositoryInfo, RemoteState> result = new LinkedHashMap<>();
    for (Object item : repositories) {
      if (!(item instanceof RepositoryInfo)) {
        continue;
      }
      final RepositoryInfo repository = (RepositoryInfo) item;
      final RemoteState remote = chooseRemote(repository, RemoteListing.remotesOf(repository.getRemoteConfig(), true));
      if (remote == null) {
        Dialogs.showInfo(title, PullTexts.noRemoteRepositoryTitle(), null, false, owner);
        return null;
      }
      result.put(repository, remote);
    }
    return result;
  }

  @Nullable
  private static RemoteState chooseRemote(@NotNull RepositoryInfo repository, @NotNull List<RemoteState> remotes) {
    final RefName2 upstream = repository.getUpstreamBranch();
    final RemoteName tracked = upstream != null ? upstream.getRemote() : null;
    RemoteState origin = null;
    for (RemoteState remote : remotes) {
      // The tracked remote is returned at once, even if origin appeared earlier. Example: remotes
      // [origin, fork] with upstream fork/main give fork.
      if (tracked != null && tracked.getName().equals(remote.getRemoteName())) {
        return remote;
      }
      if ("origin".equals(remote.getRemoteName())) {
        origin = remote;
      }
    }
    if (origin != null) {
      return origin;
    }
    // Without a tracked match or origin, the first listed remote is used. Example: [fork, mirror]
    // gives fork. An empty list gives null, which makes group() return null.
    return remotes.isEmpty() ? null : remotes.get(0);
  }
}
