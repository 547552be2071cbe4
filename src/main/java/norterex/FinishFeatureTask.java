/*
 * Runs when the feature-finish dialog completes: it builds the finish operation from the rebase
 * step's selection, flow config and target branch, then registers it in history as "Finish
 * Feature".
 */
package norterex;

class FinishFeatureTask extends AbstractTask {
   final FeatureFinishDialog dialog;
   final RebaseResult outer;

   FinishFeatureTask(RebaseResult outer, FeatureFinishDialog dialog) {
      this.outer = outer;
      this.dialog = dialog;
   }

   @Override
   protected void perform() {
      FlowOperation operation = this.dialog.createFinishOperation(this.outer.step.selection, this.outer.step.flowConfig, this.outer.step.ontoBranch);
      this.outer.step.action.context.getHistoryModel().register(operation, new TaskInfo("Finish Feature"));
   }
}
