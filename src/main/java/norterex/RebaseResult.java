/*
 * Result of RebaseStep2, applied on the owner window. apply creates the commit message panel and
 * the feature-finish dialog from the step's data. It passes the validation message and whether the
 * analyzer returned REBASE. It also attaches a FinishFeatureTask that registers the finish
 * operation when the dialog completes.
 */
package norterex;

class RebaseResult implements ActionListener {
   /**
    * Text from validateRebase; null when there is no objection.
    */
   final String message;
   final RebaseResult2 result;
   final RebaseStep2 step;

   RebaseResult(RebaseStep2 step, String message, RebaseResult2 result) {
      this.step = step;
      this.message = message;
      this.result = result;
   }

   public void apply(OwnerWindow owner) {
      if (owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         CommitMessagePanel commitPanel = this.step.action.repository.createPanel(this.step.selection, owner);
         // Checks whether the step's flow config is configured for the selected repository's
         // config; the dialog receives the answer as a flag.
         boolean configured = GitFlowConfig.isConfiguredFor(this.step.flowConfig, this.step.selection.getConfig());
         FeatureFinishDialog task = new FeatureFinishDialog(this.step.ontoBranch, this.step.action.helper, configured, this.message, this.result == RebaseResult2.REBASE, this.step.message, this.step.flowConfig, commitPanel, this.step.action.flowStore, this.step.action.parentComponent, owner);
         task.setOnComplete(new FinishFeatureTask(this, task));
      }
   }
}
