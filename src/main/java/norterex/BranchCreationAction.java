/*
 * Opens the commit dialog for the owning CommitCheckAction and passes the dialog result on to a
 * CommitChangesAction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BranchCreationAction implements ActionListener
{
  final CommitInfo4 branch;
  final String name;
  final CommitCheckAction owner;

  BranchCreationAction (CommitCheckAction owner, CommitInfo4 branch, String name)
  {
    this.owner = owner;
    this.branch = branch;
    this.name = name;
  }

  public void apply (@NotNull OwnerWindow owner)
  {
    PendingCommitMessage2 message = this.owner.action.getPendingMessage (this.owner.change);

    DetectMovesOption detectMoves = this.owner.action.context.createOption (this.owner.change);
    CommitValidator client = this.owner.action.context.getValidator ();
    // With a null branch, both the prefilled message and the change given to the dialog are null;
    // otherwise the branch's message and the owner's change are passed. The name is passed in both
    // cases.
    CommitDialog dialog = new CommitDialog (this.owner.commitState, this.owner.amend, false, branch != null ? branch.getMessage () : null, name, this.owner.action.commitOptions, branch != null ? this.owner.change : null, this.owner.action.settings, this.owner.action.progress, detectMoves,
            client, message, this.owner.action.frame.getWindow ());
    dialog.show (new CommitChangesAction (this, dialog, message));
  }
}
