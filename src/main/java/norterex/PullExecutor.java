/*
 * Runs the final step of a pull in the mode chosen by PullPlanner, re-resolving the tracked branch
 * first. RESET checks out the tracked commit, moves the upstream ref to it and points HEAD at
 * upstream. REBASE replaces commits or starts a rebase. The merge modes merge the tracked branch
 * and fire a repository change notification.
 */
package norterex;

class PullExecutor extends RebaseOperationBase {
  final PullMode mode;
  final PullPlanner planner;

  PullExecutor(PullPlanner planner, String title, RepositoryView view, Settings2 output, boolean interactive, FailureHandler failureHandler, SessionContext tagInfo, OwnerWindow owner, PullMode mode) {
    super(title, view, output, interactive, failureHandler, tagInfo, owner);
    this.planner = planner;
    this.mode = mode;
  }

  @Override
  protected void performPull(boolean interactive, RepositoryView view, Settings2 output, FailureHandler failureHandler) throws AppException {
    if (view == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      ObjectId2 trackedId = view.getRepository().resolve((IdProvider) this.planner.trackedBranch);
      // A tracked branch that no longer resolves marks the output failed and adds messages instead
      // of throwing. For RESET only the deletion message is added.
      if (trackedId == null) {
        output.markFailed();
        output.addMessage("The current branch was tracking the remote branch \'" + this.planner.trackedBranch.getShortName() + "\' which had been deleted during the pull.");
        if (this.mode != PullMode.MERGE_COMMIT && this.mode != PullMode.MERGE_ONLY) {
          if (this.mode == PullMode.REBASE) {
            output.addMessage("Can\'t perform the rebase.");
          }
        } else {
          output.addMessage("Can\'t perform the merge.");
        }

      } else {
        if (this.mode == PullMode.RESET) {
          view.getCheckout().checkout(new ObjectIdProvider(trackedId), null, false, output, failureHandler);
          view.getRefs().update(this.planner.upstream, trackedId, null, output);
          view.getRefs().updateSymbolic(RefName2.HEAD, this.planner.upstream, null, output);
        } else if (this.mode == PullMode.REBASE) {
          // The replaceCommit setting falls back to replace-commit and then to false. Commit
          // replacement is used only when the repository also reports support for it.
          if (Settings.getBoolean("replaceCommit", Settings.getBoolean("replace-commit", false)) && view.getFeatures().supportsReplaceCommit()) {
            view.getHistory().replaceCommits(this.planner.upstream, this.planner.trackedBranch, output);
          } else {
            RebaseOperation.start(this.planner.upstream, this.planner.trackedRef, this.planner.trackedBranch, true, output, view, failureHandler, CancellationChecker.NONE);
          }
        } else {
          // Any other mode reaching this point is treated as impossible and raises GraphException.
          if (this.mode != PullMode.MERGE_ONLY && this.mode != PullMode.MERGE_COMMIT) {
            throw new GraphException();
          }

          // The second argument is true only for MERGE_COMMIT.
          view.getMerge().merge(this.planner.trackedBranch, this.mode == PullMode.MERGE_COMMIT, true, true, false, null, output);
          RepositoryNotifier.fireChanged(view.getRepository());
        }

      }
    }
  }
}
