/*
 * Confirmation task for removing one ignored or untracked directory: it executes a RemoveOperation
 * on that single entry, with local deletion always on.
 */
package norterex;

import java.util.Collections;

class RemoveUntrackedJob extends AbstractTask {
    final RepositoryEntry2 file;
    final RemoveUntrackedAction action;

    RemoveUntrackedJob(RemoveUntrackedAction action, RepositoryEntry2 file) {
        this.action = action;
        this.file = file;
    }

    @Override
    protected void run() {
        this.action.operations.getExecutor().execute(new RemoveOperation(Collections.singletonList(this.file), true), new TaskInfo("Remove"));
    }
}
