/*
 * Command run when the user turns git-flow off for a repository. It opens a view on the selected
 * repository and builds a GitFlowActionFactory from the decision's flow configuration with quiet
 * output. It calls updateRemoteRefs on the factory's support action, then closes the view. Finally
 * it reports a change for the repository path, using one default entry named after the repository.
 */
package norterex;

import java.util.Collections;

class GitFlowSwitchOffStep implements CommandFactory<RepositoryRef> {
   final GitFlowSwitchOffDecision outer;

   GitFlowSwitchOffStep(GitFlowSwitchOffDecision outer) {
      this.outer = outer;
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
         RepositoryView repoView = repositoryAccess.openView(this.outer.selection);

         ActionListener result;
         try {
            // OutputHandler.QUIET stands in for an output sink, since runCommand receives none.
            GitFlowActionFactory factory = new GitFlowActionFactory(this.outer.flowConfig, repoView, OutputHandler.QUIET);
            factory.createSupportAction().updateRemoteRefs();
            result = null;
         } finally {
            repoView.close();
         }

         // This change notice is sent only after the view is closed, and only if updateRemoteRefs
         // did not throw.
         this.outer.outer.flowHelper.getContext().onPathsChanged(this.outer.selection.getRepositoryPath(), Collections.singleton(new ChangeEntry(this.outer.selection.getRepositoryName(), ChangeKind.DEFAULT)));
         // Always null, so no follow-up action runs on the owner window.
         return result;
      }
   }
}
