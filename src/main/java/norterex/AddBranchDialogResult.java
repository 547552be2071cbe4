/*
 * Task run after the add-branch dialog confirms. It reads the name, switch flag and overwrite flag
 * from the dialog and registers an AddBranchOperation with the handler's branch delegate.
 */
package norterex;

class AddBranchDialogResult extends AbstractTask {
    final AddBranchDialog dialog;
    final AddBranchDialogHandler handler;

    AddBranchDialogResult(final AddBranchDialogHandler handler, final AddBranchDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        final String branchName = this.dialog.getBranchName();
        final boolean switchAfterAdd = this.dialog.isSwitchAfterAdd();
        final boolean overwriteExisting = this.dialog.isOverwriteExisting();
        // The dialog's switch flag becomes the operation's checkout flag, and the task is labelled
        // "Add Branch".
        this.handler.branchDelegate.register(new AddBranchOperation(this.handler.location, branchName, this.handler.startPoint, switchAfterAdd, overwriteExisting, this.handler.callback, this.handler.filterContext.getContext()), new TaskInfo("Add Branch"));
    }
}
