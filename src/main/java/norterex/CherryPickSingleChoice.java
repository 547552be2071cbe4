/*
 * Cherry-pick choice for one selected commit: the commit's id is wrapped in a singleton list and
 * passed to the owner with no parent index and the chosen flag.
 */
package norterex;

import java.util.Collections;
import java.util.List;

class CherryPickSingleChoice extends CherryPickChoice {
    final RepositoryInfo selection;
    final SelectedCommit commit;
    final CherryPickAction2 owner3;

    CherryPickSingleChoice(CherryPickAction2 owner, RepositoryInfo selection, SelectedCommit commit) {
        super(owner);
        this.owner3 = owner;
        this.selection = selection;
        this.commit = commit;
    }

    @Override
    protected void applyChoice(boolean commitAfterwards) {
        Object id = this.commit.getId();
        List ids = Collections.singletonList(id);
        this.owner3.runCherryPick(this.selection, ids, null, commitAfterwards);
    }
}
