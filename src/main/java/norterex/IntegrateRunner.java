/*
 * Task run from the integrate dialog. It builds the integrate operation from the factory's
 * repository state and source ref and the action's CheckoutListener, then registers it in the
 * history model under a title naming the develop branch.
 */
package norterex;

class IntegrateRunner extends AbstractTask {

  final IntegrateDialog operation;

  final OwnerWindow progress;

  final IntegrateResult result;

  IntegrateRunner(IntegrateResult result, IntegrateDialog operation, OwnerWindow progress) {
    super();
    this.result = result;
    this.operation = operation;
    this.progress = progress;
  }

  @Override
  protected void run() {
    // Example: a develop branch 'develop' gives the task title "Integrate 'develop'".
    FlowOperation flowOperation = operation.createOperation(this.result.factory.branch, this.result.factory.sourceVersion, this.result.factory.action.facade, this.progress);
    ((HotfixIntegrateAction) result.factory.action).filterContext.getHistoryModel().register(flowOperation, new TaskInfo("Integrate '" + this.result.factory.model.getDevelopBranch() + "'"));
  }
}
