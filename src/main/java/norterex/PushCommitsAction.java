/*
 * Starts a push of chosen commits per repository and builds the ref specs it needs. push hands the
 * commit map and the selection to a PushHandler, which the context's runner executes. isPushable
 * decides whether a repository's commit is worth pushing. createRefSpecs turns each commit into a
 * non-forced ref spec, taking its destination from the user's rename, the tracked remote branch,
 * the current branch or master, in that order. access$100 and access$300 expose createRefSpecs and
 * progressFor to other callers.
 */
package norterex;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Push Commits: pushes the branch of each repository up to a chosen commit, under the remote branch names the user confirms. */
final class PushCommitsAction {
  @NotNull
  final ActionContext context;
  @NotNull
  final ObjectIdFormatter<ObjectId2> commitFormat;

  PushCommitsAction(@NotNull ActionContext context, @NotNull ObjectIdFormatter<ObjectId2> commitFormat) {
    this.context = context;
    this.commitFormat = commitFormat;
  }

  void push(@NotNull Map<RepositoryInfo, CommitInfo2> commits, @NotNull CommitSelection selection) {
    context.getRunner().execute(new PushHandler(this, commits, selection));
  }

  /**
   * Returns false when the check is cancelled, when the repository lacks the commit, or on an
   * IOException. Returns true when there is no usable upstream. Otherwise it returns true only if
   * the commit is not already contained in the upstream tip, so a commit that the upstream branch
   * already has yields false.
   */
  static boolean isPushable(@NotNull RepositoryInfo info, @NotNull CommitInfo2 commit, @NotNull RepositoryRef ref, @NotNull CancellationChecker checker) {
    if (checker.isCancelled()) {
      return false;
    }
    final RepositoryView view = ref.openView(info);
    try {
      final Repository4 repository = view.getRepository();
      if (!repository.contains(commit.getCommitId())) {
        return false;
      }
      final RefName2 upstream = info.getUpstreamBranch();
      // upstreamId is null in two cases: no upstream branch is configured, or its ref does not
      // resolve; both are treated as pushable.
      final ObjectId2 upstreamId = upstream != null ? repository.findObjectId(upstream) : null;
      if (upstreamId == null) {
        return true;
      }
      final Repository db = repository.getJGitRepository();
      // JGit's isMergedInto is true when the commit is reachable from the upstream tip, or is that
      // tip itself.
      try (RevWalk walk = new RevWalk(db)) {
        return !walk.isMergedInto(walk.parseCommit(ObjectId.fromString(commit.getCommitId().getValue())),
                                  walk.parseCommit(ObjectId.fromString(upstreamId.getValue())));
      }
    } catch (IOException e) {
      return false;
    } finally {
      // The view is disposed on every path, including the early returns and the caught
      // IOException.
      view.dispose();
    }
  }

  static Map access$100(@NotNull PushCommitsAction action, @NotNull Map commits, @NotNull Map renames) {
    return action.createRefSpecs(commits, renames);
  }

  @NotNull
  static TaskInfo access$300(@NotNull String title) {
    return progressFor(title);
  }

  @NotNull
  static TaskInfo progressFor(@NotNull String title) {
    // Uses the same two step captions as the task that PushHelper schedules.
    return new TaskInfo(title, "Compressing objects: ", "Writing objects: ");
  }

  @NotNull
  private Map<RepositoryInfo, RefSpecWrapper> createRefSpecs(@NotNull Map<RepositoryInfo, CommitInfo2> commits, @NotNull Map<RepositoryInfo, BranchRename> renames) {
    final Map<RepositoryInfo, RefSpecWrapper> refSpecs = new LinkedHashMap<>();
    for (Map.Entry<RepositoryInfo, CommitInfo2> entry : commits.entrySet()) {
      final RepositoryInfo info = entry.getKey();
      final String destination = destinationOf(info, renames.get(info));
      try {
        refSpecs.put(info, RefSpecWrapper.create(entry.getValue().getCommitId().getValue(), destination, false));
      } catch (AppException e) {
        throw new IllegalArgumentException(e.getMessage(), e);
      }
    }
    return refSpecs;
  }

  @NotNull
  private static String destinationOf(@NotNull RepositoryInfo info, @Nullable BranchRename rename) {
    if (rename != null) {
      return RefName2.fromBranch(rename.getRemoteBranchName()).getFullRefName();
    }
    final RefName2 upstream = info.getUpstreamBranch();
    if (upstream != null && upstream.isRemoteBranch()) {
      return RefName2.fromBranch(upstream.getLocalName()).getFullRefName();
    }
    final RefName2 head = info.getHead();
    return head != null ? head.getFullRefName() : RefName2.MASTER.getFullRefName();
  }
}
