/*
 * Cherry-pick choice for a list of commits: the chosen flag goes to the owner with the selection
 * and the whole list, and no parent index.
 */
package norterex;

import java.util.List;

class CherryPickMultiChoice extends CherryPickChoice {
    final RepositoryInfo selection;
    final List commits;
    final CherryPickAction2 owner2;

    CherryPickMultiChoice(CherryPickAction2 owner, RepositoryInfo selection, List commits) {
        super(owner);
        this.owner2 = owner;
        this.selection = selection;
        this.commits = commits;
    }

    @Override
    protected void applyChoice(boolean commit) {
        this.owner2.runCherryPick(this.selection, this.commits, null, commit);
    }
}
