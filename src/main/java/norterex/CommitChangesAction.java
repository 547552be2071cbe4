/*
 * Task run after the commit dialog is accepted: it reads the files, move detection and amend
 * choices the dialog saved, then queues a CommitOperation on the application's operation queue.
 */
package norterex;

class CommitChangesAction extends AbstractTask {
    final CommitDialog dialog;
    final PendingCommitMessage2 messageStore;
    final BranchCreationAction owner;

    CommitChangesAction(BranchCreationAction owner, CommitDialog dialog, PendingCommitMessage2 messageStore) {
        this.owner = owner;
        this.dialog = dialog;
        this.messageStore = messageStore;
    }

    @Override
    protected void run() {
        // These getters return values captured in the dialog's saveSettings, so this task must run
        // after that step.
        final PathKeyedSet files = dialog.getSelectedFiles();
        final boolean detectMoves = dialog.isDetectMoves();
        final boolean amend = dialog.isAmend();
        final CommitOperation operation = new CommitOperation(files.values(), messageStore, detectMoves, amend);
        owner.owner.action.frame.getOperationQueue().enqueue(operation, new TaskInfo("Commit"));
    }
}
