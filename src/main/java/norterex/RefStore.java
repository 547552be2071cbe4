/*
 * Reads the repository's git config once and keeps each local branch whose
 * branch.<name>.svn-remote names an existing svn-remote section, together with that remote and the
 * ref from branch.<name>.merge. load builds the two maps, and the getters only read them. empty
 * gives a store with no branches. A branch without svn-remote, or naming an unknown remote, is
 * left out entirely.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The local branches that track a Subversion remote, with the remote and the ref each one follows.
 */
public final class RefStore {
  private final Map<RefName, CommitInfo> remotes;
  private final Map<RefName, RefName> trackedRefs;

  private RefStore(@NotNull Map<RefName, CommitInfo> remotes, @NotNull Map<RefName, RefName> trackedRefs) {
    this.remotes = remotes;
    this.trackedRefs = trackedRefs;
  }

  @NotNull
  public static RefStore empty() {
    return new RefStore(Collections.<RefName, CommitInfo>emptyMap(), Collections.<RefName, RefName>emptyMap());
  }

  @NotNull
  public static RefStore load(@NotNull DeltaFactory factory, @Nullable Object filter, @NotNull ChangeListener5 listener) throws RefResolveException {
    final StoredConfig config = factory.getRepository().getConfig();
    // Names of the svn-remote subsections; a branch counts only if its remote is among them.
    final Set<String> svnRemotes = config.getSubsections("svn-remote");
    final Map<RefName, CommitInfo> remotes = new HashMap<RefName, CommitInfo>();
    final Map<RefName, RefName> trackedRefs = new HashMap<RefName, RefName>();
    for (String branch : config.getSubsections("branch")) {
      final String remote = config.getString("branch", branch, "svn-remote");
      if (remote == null || !svnRemotes.contains(remote)) {
        continue;
      }
      // Config subsections hold short branch names, so refs/heads/ is put in front: branch "trunk"
      // becomes refs/heads/trunk.
      final RefName ref = RefName.resolve(Constants.R_HEADS + branch);
      remotes.put(ref, new CommitInfo(remote));
      final String merge = config.getString("branch", branch, "merge");
      // merge is optional; a branch without it is in remotes but not in trackedRefs, so isTracking
      // is false for it.
      if (merge != null) {
        trackedRefs.put(ref, RefName.resolve(merge));
      }
    }
    return new RefStore(remotes, trackedRefs);
  }

  /** The branches; with {@code tracked}, also the refs they track. */
  @NotNull
  public Set<RefName> getRefs(boolean tracked) {
    // A fresh set, so callers may change it without touching the store; a tracked ref that is also
    // a branch appears once.
    final Set<RefName> refs = new HashSet<RefName>(remotes.keySet());
    if (tracked) {
      refs.addAll(trackedRefs.values());
    }
    return refs;
  }

  @Nullable
  public CommitInfo getCommitId(@Nullable RefName ref) {
    // Null for any ref not loaded as an svn branch, a null ref included.
    return remotes.get(ref);
  }

  @Nullable
  public RefName getTrackedRef(@NotNull RefName ref) {
    return trackedRefs.get(ref);
  }

  public boolean isTracking(@NotNull RefName ref) {
    return trackedRefs.containsKey(ref);
  }
}
