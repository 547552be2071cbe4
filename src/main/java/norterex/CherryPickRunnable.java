/*
 * Runnable that defers the owner's cherryPickSelection call, using the commits and selection
 * captured at construction.
 */
package norterex;

import java.util.List;

class CherryPickRunnable implements Runnable {
    final List commits;
    final RepositoryInfo selection;
    final CherryPickAction2 owner;

    CherryPickRunnable(CherryPickAction2 owner, List commits, RepositoryInfo selection) {
        this.owner = owner;
        this.commits = commits;
        this.selection = selection;
    }

    public void run() {
        this.owner.cherryPickSelection(this.commits, this.selection);
    }
}
