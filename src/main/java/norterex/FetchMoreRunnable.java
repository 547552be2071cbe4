/*
 * OK task of the fetch dialog. It reads the selected branches and queues a FetchBranchesTask for
 * them, using the finding task's panel and remote node and the originating action's executor.
 */
package norterex;

import java.util.List;

class FetchMoreRunnable extends AbstractTask {
    final FetchBranchesDialog dialog;
    final FetchBranchesResult result;

    FetchMoreRunnable(FetchBranchesResult result, FetchBranchesDialog dialog) {
        this.result = result;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        List branches = dialog.getSelectedBranches();
        result.owner.owner.runner.getExecutor().execute(new FetchBranchesTask(branches, result.owner.repository, result.owner.remoteRef), new TaskInfo("Fetch More"));
    }
}
