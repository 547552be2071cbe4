/*
 * Repository chooser used when no commit is selected. It takes the first repository of the chosen
 * set and, if that repository has a current branch, starts the hotfix finish for it.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class HotfixFinishSelection extends OperationWrapper {

  @NotNull
  final HotfixFinishAction owner;

  HotfixFinishSelection(HotfixFinishAction owner, ActionContext context, FilterContext filter, RepositoryOperationSource source, ContentComponent component) {
    super(context, filter, source, component);
    this.owner = owner;
  }

  @Override
  protected boolean isApplicable(@NotNull Set set, @NotNull RepositorySnapshot policy) {
    // Only the first element is used; an empty set makes next() throw NoSuchElementException.
    RepositoryItem state = (RepositoryItem) set.iterator().next();
    RefName2 branch = state.getBranch();
    if (branch == null) {
      return false;
    } else {
      // The null description makes the dialog refer to the current hotfix; returning true reports
      // the set as handled.
      this.owner.startFinish(state, branch, null);
      return true;
    }
  }
}
