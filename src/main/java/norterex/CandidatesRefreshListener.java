/*
 * Task registered on the commit table's rows by RebaseRefreshTask; each run recomputes the owning
 * dialog's candidate rows through computeSelection.
 */
package norterex;

class CandidatesRefreshListener implements Task {
    final RebaseRefreshTask task;

    CandidatesRefreshListener(RebaseRefreshTask task) {
        this.task = task;
    }

    public void run() {
        this.task.dialog.computeSelection();
    }
}
