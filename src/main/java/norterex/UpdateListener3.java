/*
 * Reruns the rebase dialog's refresh whenever the commit table's selection changes.
 */
package norterex;

class UpdateListener3 implements ChangeListener2 {
    final RebaseRefreshTask task;

    UpdateListener3(RebaseRefreshTask task) {
        this.task = task;
    }

    public void selectionChanged() {
        this.task.dialog.refresh();
    }
}
