/*
 * Runs a ResetExecution to the given commit id with the mode taken from the dialog, through the
 * history model of the owning action's context, labelled "Reset".
 */
package norterex;

class ResetToCommitTask extends AbstractTask {

  final Location commit;
  final ChangeSet info;
  final ResetDialog dialog;
  final OwnerWindow monitor;
  final ResetToCommitAction action;

  ResetToCommitTask(ResetToCommitAction action, Location location, ChangeSet commitInfo,
      ResetDialog resetDialog, OwnerWindow owner) {
    this.action = action;
    commit = location;
    info = commitInfo;
    dialog = resetDialog;
    monitor = owner;
  }

  @Override
  protected void run() {
    // The dialog sets its mode only in okPressed, so it is null unless OK was pressed before this
    // runs.
    final ResetExecution op = new ResetExecution(false, this.commit, this.info.getId(),
        this.dialog.getSelectedMode(), false, action.selection, this.monitor);

    action.context.getHistoryModel().runOperation(op, new TaskInfo("Reset"));
  }
}
