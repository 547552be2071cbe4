/*
 * Decides how the current branch integrates its tracked branch, then runs that step. create
 * resolves HEAD's branch, its tracked ref and commit, and a mode taken from branch config or
 * PullState with an optional override. When any of these is missing, the planner holds null refs
 * with MERGE_COMMIT and execute does nothing. execute refuses Git-into-SVN pulls, may save the
 * chosen mode, and skips work when the tracked commit is unchanged and nothing is behind. It then
 * refines the mode through fast-forward and merge-commit checks before starting a PullExecutor.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PullPlanner {
  private final NameSource repository;
  final RefName2 upstream;
  final RefName2 trackedBranch;
  /**
   * Value of repo.getRemoteBranchOf() at creation. resolveMode compares it with trackedRef to
   * decide whether a non-fast-forward update may become a RESET.
   */
  private final ObjectId2 previousRef;
  /**
   * Commit of the tracked branch when create ran. execute and resolveMode compare it with the
   * commit the tracked branch resolves to later.
   */
  final ObjectId2 trackedRef;
  private final PullMode mode;
  /**
   * Name of the local branch whose rebase preference execute saves. It is non-null only when
   * preferRebase was set and the branch is a BranchConfig.
   */
  private final String tracking;
  private final SessionContext context;

  public static PullPlanner create(NameSource nameSource, RepositoryView view, Boolean rebaseOverride, boolean preferRebase, SessionContext tagInfo) throws AppException {
    if (nameSource == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (view == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      Repository4 repo = view.getRepository();
      RefName2 upstreamRef = repo.getHeadRef();
      // Without a head ref, a branch for it, or a tracked ref, create returns a planner with null
      // refs and MERGE_COMMIT. execute then skips the pull because upstream or trackedBranch is
      // null.
      if (upstreamRef == null) {
        return new PullPlanner(nameSource, null, null, null, null, PullMode.MERGE_COMMIT, null, tagInfo);
      } else {
        RepositoryState repoState = RepositoryState.fromRepository(repo, view.getConfig());
        HasRef branch = repoState.findAnyBranch(upstreamRef);
        if (branch == null) {
          return new PullPlanner(nameSource, null, null, null, null, PullMode.MERGE_COMMIT, null, tagInfo);
        } else {
          RefName2 tracked = branch.getRef();
          if (tracked == null) {
            return new PullPlanner(nameSource, null, null, null, null, PullMode.MERGE_COMMIT, null, tagInfo);
          } else {
            PullState trackingInfo = PullState.of(view);
            PullMode pullMode;
            // A TrackedBranch always rebases and ignores rebaseOverride. Otherwise the branch
            // config's rebase flag wins, and PullState decides only when that flag is unset.
            if (branch instanceof TrackedBranch) {
              pullMode = PullMode.REBASE;
            } else {
              Boolean rebase = ((BranchConfig) branch).isRebase();
              PullMode configuredMode;
              if (Boolean.TRUE.equals(rebase)) {
                configuredMode = PullMode.REBASE;
              } else if (Boolean.FALSE.equals(rebase)) {
                configuredMode = PullMode.MERGE_COMMIT;
              } else {
                configuredMode = trackingInfo.getModeForRefs(upstreamRef, tracked);
              }

              // With an override, true forces REBASE. false keeps MERGE_ONLY if that was
              // configured and otherwise gives MERGE_COMMIT, so a configured REBASE with override
              // false becomes MERGE_COMMIT.
              if (rebaseOverride != null) {
                if (rebaseOverride) {
                  pullMode = PullMode.REBASE;
                } else if (configuredMode == PullMode.MERGE_ONLY) {
                  pullMode = configuredMode;
                } else {
                  pullMode = PullMode.MERGE_COMMIT;
                }
              } else {
                pullMode = configuredMode;
              }
            }

            // The BranchConfig cast is guarded by instanceof, so a TrackedBranch never gets a
            // tracking name.
            return new PullPlanner(nameSource, upstreamRef, tracked, repo.getRemoteBranchOf(), repo.resolve((IdProvider) tracked), pullMode, preferRebase && branch instanceof BranchConfig ? ((BranchConfig) branch).getName() : null, tagInfo);
          }
        }
      }
    }
  }

  private PullPlanner(NameSource repository, RefName2 upstream, RefName2 trackedBranch, ObjectId2 previousRef, ObjectId2 trackedRef, PullMode mode, String tracking, SessionContext context) {
    if (repository == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (mode == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    } else {
      this.repository = repository;
      this.upstream = upstream;
      this.trackedBranch = trackedBranch;
      this.previousRef = previousRef;
      this.trackedRef = trackedRef;
      this.mode = mode;
      this.tracking = tracking;
      this.context = context;
    }
  }

  public void execute(RepositoryView view, OutputSink blame, OwnerWindow owner, CancellationChecker checker) throws AppException {
    if (view == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (blame == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (owner == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if (checker == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else {
      // create accepts a null SessionContext, but execute requires one because PullExecutor is
      // built with it.
      Assertions.check(this.context != null);
      if (this.upstream != null && this.trackedBranch != null) {
        Repository4 repo = view.getRepository();
        RepositoryState state = RepositoryState.fromRepository(repo, view.getConfig());
        boolean upstreamIsGit = state.isRemoteRef(this.upstream);
        int branchFound = state.findBranch(this.repository.getBranch()) != null ? 1 : 0;
        boolean trackedIsGit = state.isRemoteRef(this.trackedBranch);
        // The pull is refused with AppException when RepositoryState counts both upstream and the
        // tracked branch as remote refs and no branch matches the NameSource's branch.
        if (upstreamIsGit && branchFound == 0 && trackedIsGit) {
          throw new AppException("Can't pull a Git remote into an SVN tracking branch.", "You are trying to pull from a Git remote into your local SVN tracking branch. This operation is dangerous as it may rebase already pushed commits (known in the SVN repository) onto not yet pushed commits. In this case, your local branch diverges from the corresponding branch in the SVN repository and when finally trying to push your local branch, you would overwrite the SVN branch.\n\nInstead, you should now just fetch from your Git remote and carefully integrate commits into your local SVN branch. This can be done by cherry-picking from within the Log, e.g.");
        } else {
          // The chosen mode is saved as this branch's rebase preference, and the ask flag cleared,
          // before any early return below.
          if (this.tracking != null) {
            PullState trackingInfo = PullState.of(view);
            trackingInfo.setRebase(this.tracking, this.mode == PullMode.REBASE);
            trackingInfo.setAsk(false);
          }

          ObjectId2 currentTrackedId = repo.resolve((IdProvider) this.trackedBranch);
          // If the tracked commit is unchanged since create and upstream has zero commits behind,
          // there is nothing to integrate, so no executor is started.
          if (Objects.equal(this.trackedRef, currentTrackedId)) {
            TrackingState comparison = TrackingState.evaluate(this.upstream, view, true, false, checker);
            if (comparison != null && comparison.getCommitsBehind().size() == 0) {
              return;
            }
          }

          // The order of refinement matters. resolveMode may turn a non-fast-forward merge into
          // RESET, resolveRebase may turn REBASE into RESET, and only a mode still REBASE reaches
          // the merge-commit prompt.
          PullMode initialMode = resolveMode(view, toPullMode(this.mode), checker);
          PullMode rebaseMode = resolveRebase(this.trackedBranch, initialMode, view, checker);
          PullMode finalMode = resolveRebaseCommits(this.trackedRef, rebaseMode, view, checker, owner);
          MergeFailureReporter reporter = new MergeFailureReporter(this, blame.getStatus(), new MenuFlags[0], finalMode);
          // The executor title is Rebase only for REBASE; RESET and both merge modes use Merge.
          PullMode selectedMode = finalMode;
          (new PullExecutor(this, selectedMode == PullMode.REBASE ? "Rebase" : "Merge", view, reporter, false, FailureHandler.DEFAULT, (SessionContext) Assertions.notNull(this.context), owner, selectedMode)).start();
        }
      }
    }
  }

  /**
   * For the merge modes, MergeBaseFinder checks for a fast-forward with the current tracked commit
   * included and trackedRef excluded. A fast-forward keeps the mode. Otherwise the result is RESET
   * when previousRef equals trackedRef, and an AppException in every other case. A missing tracked
   * branch, current id or trackedRef also keeps the given mode.
   */
  private PullMode resolveMode(RepositoryView view, PullMode pullMode, CancellationChecker checker) throws AppException {
    if (this.trackedBranch == null) {
      return pullMode;
    } else if (pullMode != PullMode.MERGE_ONLY && pullMode != PullMode.MERGE_COMMIT) {
      return pullMode;
    } else {
      ObjectId2 currentTrackedId = view.getRepository().resolve((IdProvider) this.trackedBranch);
      if (currentTrackedId == null) {
        return pullMode;
      } else {
        MergeBaseFinder finder = new MergeBaseFinder(view.getRepository());
        finder.include(currentTrackedId);
        if (this.trackedRef == null) {
          return pullMode;
        } else {
          finder.exclude(this.trackedRef);
          if (finder.isFastForward(checker)) {
            return pullMode;
          } else {
            if (Objects.equal(this.previousRef, this.trackedRef)) {
              return PullMode.RESET;
            } else {
              throw new AppException("Tracked branch update was not fast-forward, stopping now.", "The tracked branch has been changed in an unusual way, hence no merge will be performed now.\n\nNote: usually this situation occurs when someone else has force-pushed the tracked branch. You should open the Log and check the branch changes, then decided whether you want to rebase certain commits of your local branch to the changed tracked branch.");
            }
          }
        }
      }
    }
  }

  /**
   * For REBASE, includes the tracked branch's commit and excludes HEAD. When MergeBaseFinder
   * reports a fast-forward the rebase becomes RESET; otherwise REBASE stays.
   */
  private static PullMode resolveRebase(RefName2 ref, PullMode pullMode, RepositoryView view, CancellationChecker checker) throws AppException {
    if (pullMode != PullMode.REBASE) {
      return pullMode;
    } else if (ref == null) {
      return pullMode;
    } else {
      Repository4 repo = view.getRepository();
      ObjectId2 refId = repo.resolve((IdProvider) ref);
      if (refId == null) {
        return pullMode;
      } else {
        MergeBaseFinder finder = new MergeBaseFinder(repo);
        finder.include(refId);
        finder.exclude(repo.getHeadId());
        return finder.isFastForward(checker) ? PullMode.RESET : pullMode;
      }
    }
  }

  /**
   * For REBASE, collects commits with HEAD included and trackedId excluded, or with nothing
   * excluded when trackedId is null. It then prompts on the first merge commit found.
   */
  private static PullMode resolveRebaseCommits(ObjectId2 trackedId, PullMode pullMode, RepositoryView view, CancellationChecker checker, OwnerWindow owner) throws AppException {
    if (pullMode != PullMode.REBASE) {
      return pullMode;
    } else {
      Repository4 repo = view.getRepository();
      MergeBaseFinder finder = new MergeBaseFinder(repo);
      finder.include(repo.getHeadId());
      if (trackedId != null) {
        finder.exclude(trackedId);
      }

      List list = new ArrayList();
      finder.collect(list, new ArrayList(), new ArrayList(), checker);
      Iterator iterator = list.iterator();

      // The first merge commit among the commits to rebase decides between merge and rebase
      while (iterator.hasNext()) {
        CommitInfo2 commit = (CommitInfo2) iterator.next();
        ObjectId2 commitId = commit.getId();
        // The tracked commit itself and commits with at most one parent are skipped.
        if (commitId.equals(trackedId) || commit.getParents().size() <= 1) {
          continue;
        }

        int answer = new MergeCommitPrompt(commitId, owner).showAndGetResult();
        // Answer 8 returns MERGE_COMMIT, 4 returns REBASE, and any other answer throws
        // CancelledException2.
        if (answer == 8) {
          return PullMode.MERGE_COMMIT;
        } else if (answer == 4) {
          return PullMode.REBASE;
        } else {
          throw new CancelledException2();
        }
      }

      // When no collected commit is a merge commit, REBASE is returned unchanged.
      return pullMode;
    }
  }

  /**
   * Passes MERGE_COMMIT, MERGE_ONLY and REBASE through and throws GraphException for RESET.
   */
  private static PullMode toPullMode(PullMode trackingMode) {
    if (trackingMode == PullMode.MERGE_COMMIT) {
      return PullMode.MERGE_COMMIT;
    } else if (trackingMode == PullMode.MERGE_ONLY) {
      return PullMode.MERGE_ONLY;
    } else if (trackingMode == PullMode.REBASE) {
      return PullMode.REBASE;
    } else {
      throw new GraphException();
    }
  }
}
