package norterex;

import org.jetbrains.annotations.NotNull;

class BranchCreationAction implements ActionListener
{
  final BranchInfo branch;
  final String name;
  final CommitCheckAction owner;

  BranchCreationAction (CommitCheckAction owner, BranchInfo branch, String name)
  {
    this.owner = owner;
    this.branch = branch;
    this.name = name;
  }

  public void perform (@NotNull OwnerWindow owner)
  {
    PendingCommitMessage2 message = this.owner.action.getPendingMessage (this.owner.change);

    DetectMovesOption detectMoves = this.owner.action.context.getDetectMovesOption (this.owner.change);
    CommitClient client = this.owner.action.context.getClient ();
    CommitDialog dialog = new CommitDialog (this.owner.commitState, this.owner.amend, false, branch != null ? branch.getRef () : null, name, this.owner.action.commitOptions, branch != null ? this.owner.change : null, this.owner.action.settings, this.owner.action.progress, detectMoves,
            client, message, this.owner.action.frame.getWindow ());
    dialog.show (new CommitChangesAction (this, dialog, message));
  }
}
