/*
 * Task that, when run, passes the captured commits and selection to the owner's cherryPickCommits.
 */
package norterex;

import java.util.List;

class CherryPickUnpushedConfirm extends AbstractTask {
    final List commits;
    final RepositoryInfo selection;
    final CherryPickAction2 owner;

    CherryPickUnpushedConfirm(CherryPickAction2 owner, List commits, RepositoryInfo selection) {
        this.owner = owner;
        this.commits = commits;
        this.selection = selection;
    }

    @Override
    protected void run() {
        this.owner.cherryPickCommits(this.commits, this.selection);
    }
}
