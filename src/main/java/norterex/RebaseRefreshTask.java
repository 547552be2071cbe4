/*
 * Update task of RebaseSelectionDialog. It wires the table and checkbox listeners, loads HEAD,
 * computes the candidate rows and refreshes. Only then does it mark the dialog initialized, so
 * that later validation errors carry their text.
 */
package norterex;

class RebaseRefreshTask implements Runnable {
    final RebaseSelectionDialog dialog;

    RebaseRefreshTask(RebaseSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        GraphTable table = this.dialog.getCommitModel();
        table.addRowsListener(new CandidatesRefreshListener(this));
        table.addSelectionListener(new UpdateListener3(this));
        // The checkbox exists only in to-HEAD mode, so in HEAD mode only the table listeners are
        // added.
        if (this.dialog.forkCheckbox != null) {
            this.dialog.forkCheckbox.addChangeListener(new SelectionListener4(this));
        }

        // HEAD must be set before computeSelection, which returns early with an empty set while
        // headCommit is null.
        this.dialog.headCommit = (ObjectId2) Assertions.notNull(this.dialog.repository.getHeadCommit());
        this.dialog.computeSelection();
        this.dialog.refresh();
        this.dialog.revalidate();
        // Set last, so an error raised by the refresh above still has no text; text first appears
        // on the next refresh triggered by one of the listeners.
        this.dialog.initialized = true;
    }
}
