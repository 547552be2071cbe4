/*
 * Runs after the remove-files page closes: it executes a RemoveOperation on the files selected
 * there, with local deletion set from the page's checkbox state at closing.
 */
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
        PathKeyedSet files = this.dialog.getSelection();
        this.action.operations.getExecutor().execute(new RemoveOperation(files.values(), this.dialog.isCheckedOnClose()), new TaskInfo("Remove"));
    }
}
