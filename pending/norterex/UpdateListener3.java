package norterex;

class UpdateListener3 implements Listener2 {
    final RebaseRefreshTask task;

    UpdateListener3(RebaseRefreshTask task) {
        this.task = task;
    }

    public void selectionChanged() {
        this.task.dialog.refresh();
    }
}
