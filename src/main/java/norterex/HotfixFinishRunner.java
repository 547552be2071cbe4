/*
 * Task given to the finish dialog. When it runs, it asks the dialog to build the finish operation
 * and registers that operation with the action's history model under the title "Finish Hotfix".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class HotfixFinishRunner extends AbstractTask {

  HotfixFinishRunner(HotfixFinishAction action, HotfixFinishDialog dialog, RepositoryItem branch, GitFlowConfig version, RefName2 repository) {
    super();
    this.action = action;
    this.dialog = dialog;
    this.branch = branch;
    this.version = version;
    this.repository = repository;
  }

  @NotNull
  final HotfixFinishAction action;

  @NotNull
  final HotfixFinishDialog dialog;

  @NotNull
  final RepositoryItem branch;

  @NotNull
  final GitFlowConfig version;

  final RefName2 repository;

  @Override
  protected void run() {
    FlowOperation operation = this.dialog.createOperation(this.branch, this.version, this.repository);
    this.action.filterContext.getHistoryModel().register(operation, new TaskInfo("Finish Hotfix"));
  }
}
