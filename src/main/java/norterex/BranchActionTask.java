/*
 * Runs a queued action against the branch selection. consumeDefaultSelection executes the action
 * and returns true only when the source's state is valid and the action's component is enabled;
 * otherwise nothing runs and it returns false.
 */
package norterex;

class BranchActionTask implements SelectionGuard
{
  final BranchStateSource event;
  final ActionHandler model;
  final ActionId branch;
  final BranchBrowserModel owner;

  BranchActionTask (BranchBrowserModel owner, BranchStateSource selection, ActionHandler model, ActionId branch)
  {
    this.owner = owner;
    this.event = selection;
    this.model = model;
    this.branch = branch;
  }

  public boolean consumeDefaultSelection ()
  {
    // The source's state must be a BranchSelectionState or this cast fails.
    final BranchSelectionState state = (BranchSelectionState) event.getState ();
    if (!state.isValid ())
    {
      return false;
    }

    final ContentComponent panel = model.getAction (branch);
    if (!panel.isEnabled ())
    {
      return false;
    }

    panel.execute ();
    return true;
  }
}
