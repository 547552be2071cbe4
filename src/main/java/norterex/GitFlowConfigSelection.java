/*
 * Chooses which git-flow configuration screen to show for a selected repository. filterKeys runs
 * with repository access: it reads the git-flow file of the first selected repository and keeps
 * the parsed result in flowConfig. isApplicable then shows the existing configuration if the
 * repository item already carries one. Otherwise it opens branch naming prefilled with the value
 * from filterKeys. Because flowConfig is shared state, isApplicable relies on filterKeys having
 * run first for the same selection.
 */
package norterex;

import java.util.Set;

class GitFlowConfigSelection extends OperationWrapper {
   final GitFlowConfigAction outer;
   /**
    * Written by filterKeys and read by isApplicable; null until filterKeys has run.
    */
   private GitFlowConfig flowConfig;

   GitFlowConfigSelection(GitFlowConfigAction outer, ActionContext repositoryItem, FilterContext filterContext, RepositoryOperationSource operationSource, ContentComponent contentComponent) {
      super(repositoryItem, filterContext, operationSource, contentComponent);
      this.outer = outer;
   }

   protected Set filterKeys(Set repositories, RepositoryRef repositoryAccess) {
      if (repositories == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (repositoryAccess == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         // Only the first repository of the set is used; an empty set makes iterator().next()
         // throw NoSuchElementException.
         RepositoryItem item = (RepositoryItem) Assertions.notNull((RepositoryItem)repositories.iterator().next());
         RepositoryView repoView = repositoryAccess.openView(item);

         // The view is closed even if reading or parsing the file fails.
         try {
            Repository4 config = repoView.getRepository();
            this.flowConfig = GitFlowConfig.fromGitflowFile(config);
         } finally {
            repoView.close();
         }

         // Filtering is left to the superclass; this override only captures the configuration on
         // the way.
         return super.filterKeys(repositories, repositoryAccess);
      }
   }

   protected boolean isApplicable(Set setOfRepositories, RepositorySnapshot selectionContext) {
      if (setOfRepositories == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (selectionContext == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         RepositoryItem repositoryItem = (RepositoryItem) Assertions.notNull((RepositoryItem)setOfRepositories.iterator().next());
         GitFlowConfig flowConfig = repositoryItem.getFlowConfig();
         if (flowConfig != null) {
            this.outer.showExistingConfig(repositoryItem, flowConfig);
         } else {
            this.outer.showBranchNaming(repositoryItem, this.flowConfig);
         }

         // Always reports the action as applicable; the only choice made is which dialog opens.
         return true;
      }
   }

}
