/*
 * Command that gathers what the finish dialog needs for one rebase request. It opens a view of the
 * selected repository and runs validateRebase against it. It then asks a MergeAnalyzer how the
 * target branch relates to its upstream. After closing the view, it returns a RebaseResult that
 * carries both answers. The fields copy the request made through scheduleRebase and are read later
 * by RebaseResult and FinishFeatureTask.
 */
package norterex;

class RebaseStep2 implements CommandFactory<RepositoryRef> {
   final RepositoryItem selection;
   final RefName2 ontoBranch;
   final RefName2 upstreamBranch;
   final GitFlowConfig flowConfig;
   final String message;
   final RebaseAction2 action;

   RebaseStep2(RebaseAction2 rebaseAction, RepositoryItem selection, RefName2 ontoBranch, RefName2 upstreamBranch, GitFlowConfig flowConfig, String message) {
      this.action = rebaseAction;
      this.selection = selection;
      this.ontoBranch = ontoBranch;
      this.upstreamBranch = upstreamBranch;
      this.flowConfig = flowConfig;
      this.message = message;
   }

   public ActionListener runCommand(RepositoryRef repositoryAccess, FailureHandler failureHandler, CancellationChecker cancellationChecker, OwnerWindow owner) throws AppException {
      if (repositoryAccess == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (failureHandler == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (cancellationChecker == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if (owner == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else {
         RepositoryView repoView = repositoryAccess.openView(this.selection);

         RebaseResult rebaseResult;
         try {
            // The analyzer is built on the repository object directly, not on repoView.
            MergeAnalyzer rebaser = MergeAnalyzer.create(this.selection.getRepository());
            // Validation does not stop the analysis: its message, null or not, goes to the dialog
            // together with the mode.
            String validationResult = RebaseAction2.validateRebase(this.ontoBranch, this.upstreamBranch, repoView, this.action.branchConfig, cancellationChecker);
            RebaseResult2 mode = rebaser.analyze(this.ontoBranch, this.upstreamBranch);
            rebaseResult = new RebaseResult(this, validationResult, mode);
         } finally {
            // The view is closed before the result is applied, so RebaseResult works without it.
            repoView.close();
         }

         return rebaseResult;
      }
   }
}
