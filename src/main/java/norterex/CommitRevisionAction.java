/*
 * Task that queues a CommitRevisionOperation, built from the repository and the pending message
 * store, on the owning action's operation queue.
 */
package norterex;

class CommitRevisionAction extends AbstractTask {
    final LocalRepository revision;
    final PendingCommitMessage2 messageStore;
    final CommitAction owner;

    CommitRevisionAction(CommitAction owner, LocalRepository revision, PendingCommitMessage2 messageStore) {
        this.owner = owner;
        this.revision = revision;
        this.messageStore = messageStore;
    }

    @Override
    protected void run() {
        CommitRevisionOperation operation = new CommitRevisionOperation(this.revision, this.messageStore);
        this.owner.frame.getOperationQueue().enqueue(operation, new TaskInfo("Commit"));
    }
}
