/*
 * Shows a branch-loading failure in an error dialog owned by the window passed to apply;
 * BranchLoadTask creates it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ErrorReportAction implements ActionListener
{
  final AppException error;
  final BranchLoadTask owner;

  ErrorReportAction (BranchLoadTask owner, AppException error)
  {
    this.owner = owner;
    this.error = error;
  }

  public void apply(@NotNull OwnerWindow owner)
  {
    ErrorDialogs.show (this.error, false, owner);
  }
}
