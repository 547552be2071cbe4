/*
 * Action that opens the dialog for creating a new ref. It builds the dialog through the owner
 * chain's command, using the captured names, prefix and keep-open flag, and opens it with a
 * CreateRefFollowUp that later runs the resulting operation.
 */
package norterex;

import java.util.Set;

class CreateRefCallback implements ActionListener {
    final Set names;
    final String prefix;
    final boolean keepOpen;
    final StartBranchDialogFactory owner;

    CreateRefCallback(StartBranchDialogFactory owner, Set names, String prefix, boolean keepOpen) {
        this.owner = owner;
        this.names = names;
        this.prefix = prefix;
        this.keepOpen = keepOpen;
    }

    public void apply(OwnerWindow ownerWindow) {
        if (ownerWindow == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            NewRefDialog dialog = this.owner.owner.command.createDialog(this.names, this.owner.owner.command.holder, this.prefix, this.owner.branch, this.keepOpen, this.owner.owner.command.resources, ownerWindow);
            // The follow-up keeps this callback so it can reach the owner's selection, branch and
            // command.
            dialog.open(new CreateRefFollowUp(this, dialog));
        }
    }
}
