/*
 * Each query opens the repository's metadata directory with JGit anew and closes it, so answers
 * follow the current state on disk and nothing is cached; I/O and Git API errors become
 * UnexpectedIoException. The branch is fixed at construction from the Branches view item, the
 * selected commit's refs or HEAD. The ahead and behind lists come from revision walks between that
 * branch and its configured upstream.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The state of the local branch selected in the Branches view of a Git log window, or of the commit selected there (or of HEAD): its commits ahead of
 *  and behind its remote-tracking branch, and the working tree's; the stash selected in the Branches view. */
final class LogBranchStatus implements BranchStatus {
  @NotNull
  private final RepositoryInfo repository;
  @Nullable
  private final RefName2 branch;
  @Nullable
  private final StashItem stash;

  LogBranchStatus(@NotNull RepositoryInfo repository, @Nullable CommitRow selected, @Nullable Object branchesItem) {
    this.repository = repository;
    this.stash = branchesItem instanceof StashItem ? (StashItem) branchesItem : null;
    // A view item counts only if its ref is a branch.
    RefName2 local = branchesItem instanceof CommitNode2 && ((CommitNode2) branchesItem).getRef().isBranch() ? ((CommitNode2) branchesItem).getRef() : null;
    // With a commit selected but no local branch among its refs, branch stays null; HEAD is used
    // only when no commit is selected.
    if (local == null && selected != null) {
      for (Object ref : selected.getRefs()) {
        // The first local branch in the commit's ref order wins.
        if (local == null && ((CommitRef) ref).isLocalBranch()) {
          local = ((CommitRef) ref).getRef();
        }
      }
    } else if (local == null) {
      local = repository.getHead();
    }
    this.branch = local;
  }

  private interface Reader<T> {
    T read(@NotNull Git git) throws IOException, GitAPIException;
  }

  @NotNull
  private <T> T read(@NotNull Reader<T> reader) {
    try (Git git = Git.open(repository.getMetadataDirectory())) {
      return reader.read(git);
    } catch (IOException | GitAPIException e) {
      throw new UnexpectedIoException("Could not read the state of " + repository.getFile() + ": " + e.getMessage(), e);
    }
  }

  @Nullable
  private String upstream(@NotNull Repository git) {
    // Reads the branch's tracking config, giving null for a non-branch ref or for a branch that
    // tracks nothing.
    return branch != null && branch.isBranch() ? new BranchConfig(git.getConfig(), branch.getShortName()).getRemoteTrackingBranch() : null;
  }

  // the commits of from that to lacks
  @NotNull
  private List<ObjectId2> missing(boolean ahead) {
    return read(git -> {
      final Repository db = git.getRepository();
      final String upstream = upstream(db);
      final ObjectId local = branch != null ? db.resolve(branch.getFullRefName()) : null;
      final ObjectId remote = upstream != null ? db.resolve(upstream) : null;
      // No branch, no upstream or an unresolvable ref gives an empty list, so hasAhead and
      // hasDiverged are false.
      if (local == null || remote == null) {
        return Collections.<ObjectId2>emptyList();
      }
      final List<ObjectId2> commits = new ArrayList<ObjectId2>();
      try (RevWalk walk = new RevWalk(db)) {
        // The walk starts from one side and hides the other's history: with A-B-C, local at C and
        // upstream at A, ahead holds B and C and behind is empty.
        walk.markStart(walk.parseCommit(ahead ? local : remote));
        walk.markUninteresting(walk.parseCommit(ahead ? remote : local));
        for (RevCommit commit : walk) {
          commits.add(CommitIds.fromObjectId(commit));
        }
      }
      return commits;
    });
  }

  @NotNull
  @Override
  public RepositoryInfo getRepository() {
    return repository;
  }

  @Override
  public boolean isClean() {
    return read(git -> git.status().call().isClean());
  }

  @Override
  public boolean hasConflicts() {
    return read(git -> !git.status().call().getConflicting().isEmpty());
  }

  @Override
  public boolean hasAhead() {
    // Every call walks the history again.
    return !getAheadCommits().isEmpty();
  }

  @Override
  public boolean hasDiverged() {
    // Behind is walked only when ahead is non-empty.
    return hasAhead() && !getBehindCommits().isEmpty();
  }

  @Override
  public boolean isPullable() {
    // True whenever a tracking upstream is configured, without checking that its ref resolves.
    return read(git -> upstream(git.getRepository()) != null);
  }

  /** The log resets to a selected commit, not to the branch list. */
  @Override
  public boolean isResettable() {
    return false;
  }

  @Override
  public boolean isTreeAvailable() {
    // Only a repository with a working tree offers one.
    return !repository.isBare();
  }

  @NotNull
  @Override
  public List<ObjectId2> getAheadCommits() {
    return missing(true);
  }

  @NotNull
  @Override
  public List<ObjectId2> getBehindCommits() {
    return missing(false);
  }

  @Nullable
  @Override
  public StashItem getStashItem() {
    return stash;
  }

  /** The log graph shows no pull requests. */
  @Nullable
  @Override
  public PullRequestNode getSelectedNode() {
    return null;
  }

  @NotNull
  @Override
  public List<BranchHandle> getBranchList() {
    return Collections.emptyList();
  }

  @Nullable
  @Override
  public BranchRef findBranch(@Nullable String name, boolean includeLocal, boolean includeRemote) {
    if (name == null && includeLocal && includeRemote) {
      // what a pull of the branch offers: the remote it tracks, with that remote's branches
      final String remote = read(git -> branch != null && branch.isBranch() ? String.valueOf(new BranchConfig(git.getRepository().getConfig(), branch.getShortName()).getRemote()) : "");
      // The result is the first listed remote with that name, or null.
      return RemoteListing.remotesOf(repository.getRemoteConfig(), false).stream().filter(state -> state.getRemoteName().equals(remote)).findFirst().orElse(null);
    }
    final String found = read(git -> {
      // The local branch is tried first: any name matches when none is given, else the short names
      // must be equal.
      if (includeLocal && branch != null && (name == null || name.equals(branch.getShortName()))) {
        return branch.getShortName();
      }
      final String upstream = includeRemote ? upstream(git.getRepository()) : null;
      // The upstream matches by suffix after a slash, e.g. main fits refs/remotes/origin/main and
      // is returned as origin/main; an empty string means nothing was found.
      return upstream != null && (name == null || upstream.endsWith("/" + name)) ? Repository.shortenRefName(upstream) : "";
    });
    // The result is a BranchRef lambda that returns the found name.
    return found.isEmpty() ? null : () -> found;
  }
}
