/*
 * Action that opens the rebase selection dialog for the owning operation's repository and mode,
 * with dialog settings looked up under the hg.rebase key. It passes the dialog a RebaseStartTask,
 * which later builds and queues the operation.
 */
package norterex;

class RebaseAction5 implements ActionListener {
    final RebaseOperation2 owner;

    RebaseAction5(RebaseOperation2 owner1) {
        this.owner = owner1;
    }

    public void apply(OwnerWindow window) {
        if (window == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        RebaseSelectionDialog dialog = new RebaseSelectionDialog(this.owner.task.context.rebaseHeadTo, this.owner.task.repository, this.owner.task.context.windowContext, window);
        dialog.setDialogSettings(this.owner.task.context.resources.getDialogSettings("hg.rebase", 850));
        dialog.open(new RebaseStartTask(this, dialog));
    }
}
