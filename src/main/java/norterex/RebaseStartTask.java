/*
 * Confirmation task of the rebase dialog: it asks the dialog for its operation and queues that on
 * the owning action's queue under the rebase name. buildOperation asserts its endpoints, so this
 * must run only after a successful selection.
 */
package norterex;

class RebaseStartTask extends AbstractTask {
    final RebaseSelectionDialog dialog;
    final RebaseAction5 action;

    RebaseStartTask(RebaseAction5 action, RebaseSelectionDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        OperationBase2 operation = this.dialog.buildOperation();
        this.action.owner.queue.execute(operation, new TaskInfo(Messages.getRebaseName()));
    }
}
