/*
 * Handles the two answers offered when git-flow is already configured. changeConfig reopens branch
 * naming with the current configuration. switchOff installs a GitFlowSwitchOffStep, which reads
 * this decision's selection and config.
 */
package norterex;

class GitFlowSwitchOffDecision extends ChoiceDecision {
   final RepositoryItem selection;
   final GitFlowConfig flowConfig;
   final GitFlowConfigAction outer;

   GitFlowSwitchOffDecision(GitFlowConfigAction outer, RepositoryItem selection, GitFlowConfig flowConfig) {
      this.outer = outer;
      this.selection = selection;
      this.flowConfig = flowConfig;
   }

   protected void changeConfig() {
      this.outer.showBranchNaming(this.selection, this.flowConfig);
   }

   protected void switchOff() {
      this.outer.context.getHistoryModel().setFactory(new GitFlowSwitchOffStep(this));
   }
}
