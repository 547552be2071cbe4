/*
 * Completion task for the branch naming dialog: it reads the configuration the user entered and
 * installs a GitFlowSaveStep carrying it as the history model's factory.
 */
package norterex;

class GitFlowSaveTask extends AbstractTask {
   final BranchNamingDialog dialog;
   final RepositoryItem selection;
   final GitFlowConfigAction outer;

   GitFlowSaveTask(GitFlowConfigAction outer, BranchNamingDialog dialog, RepositoryItem selection) {
      this.outer = outer;
      this.dialog = dialog;
      this.selection = selection;
   }

   @Override
   protected void perform() {
      GitFlowConfig flowConfig = this.dialog.getConfig();
      this.outer.context.getHistoryModel().setFactory(new GitFlowSaveStep(this, flowConfig));
   }
}
