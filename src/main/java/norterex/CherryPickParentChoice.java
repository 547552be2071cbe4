/*
 * Task that cherry-picks a single commit once a parent may have been chosen, passing the runner a
 * one-element id list and the chooser's parent index.
 */
package norterex;

import java.util.Collections;
import java.util.List;

class CherryPickParentChoice extends AbstractTask {
    interface Runner {
        void runCherryPick(RepositoryInfo selection, List ids, Integer parentIndex, boolean goesIntoMaster);
    }

    final ParentChooser chooser;
    final RepositoryInfo selection;
    final SelectedCommit commit;
    final boolean[] mainlineFlags;
    final Runner owner;

    CherryPickParentChoice(Runner owner, ParentChooser chooser, RepositoryInfo selection, SelectedCommit commit, boolean[] mainlineFlags) {
        this.owner = owner;
        this.chooser = chooser;
        this.selection = selection;
        this.commit = commit;
        this.mainlineFlags = mainlineFlags;
    }

    @Override
    protected void run() {
        // Read when the task runs rather than when it is built, so the chooser's current selection
        // is used.
        Integer parentIndex = this.chooser.getSelectedParent();
        Object id = this.commit.getId();
        List ids = Collections.singletonList(id);
        // Null flags mean false; otherwise only the first flag is used.
        boolean goesIntoMaster = this.mainlineFlags != null && this.mainlineFlags[0];
        this.owner.runCherryPick(this.selection, ids, parentIndex, goesIntoMaster);
    }
}
