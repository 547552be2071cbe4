package norterex;

class RemoveResultJob extends AbstractTask {
    final RemoveFilesPage dialog;
    final RemoveUntrackedAction action;

    RemoveResultJob(RemoveUntrackedAction action, RemoveFilesPage dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        PathKeyedSet files = this.dialog.getSelectedFiles();
        this.action.operations.getExecutor().execute(new RemoveOperation(files.values(), this.dialog.isDeleteLocalFiles()), new TaskInfo("Remove"));
    }
}
