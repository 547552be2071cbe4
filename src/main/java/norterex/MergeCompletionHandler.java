/*
 * Runs after the merge dialog finishes and turns the chosen merge mode into one queued operation.
 * SERVER applies the pull request with the dialog's commit message, CLOSE posts a fixed closing
 * comment, and LOCAL merges in the local repository. Every operation runs on the owning action's
 * executor under the same TaskInfo, using the owner's branch browser, edit context and, for
 * SERVER, its repository view.
 */
package norterex;

class MergeCompletionHandler extends AbstractTask {
    final MergePullRequestDialog mergeDialog;
    final PullRequestRef pullRequest;
    final RepositoryInfo user;
    final OwnerWindow context;
    final TaskInfo task;
    final MergePullRequestAction owner;

    MergeCompletionHandler(MergePullRequestAction mc, MergePullRequestDialog mr, PullRequestRef pr, RepositoryInfo rn, OwnerWindow on, TaskInfo tk) {
        owner = mc;
        mergeDialog = mr;
        pullRequest = pr;
        user = rn;
        context = on;
        task = tk;
    }

    @Override
    protected void onMergeFinished() {
        MergeMode2 mergeMode = mergeDialog.getMergeMode();

        // The mode is read when the merge finishes, not when the handler is created, so it
        // reflects the user's final choice.
        if (mergeMode == MergeMode2.SERVER) {
            String message = mergeDialog.getCommitMessage();
            PullRequestApplyOperation operation = new PullRequestApplyOperation(pullRequest, user, message, owner.branchBrowser, owner.pullRequestContext, owner.repositoryView, context);
            owner.context.getExecutor().execute(operation, task);
        } else if (mergeMode == MergeMode2.CLOSE) {
            // Closes the pull request with a fixed thank-you comment saying it was integrated
            // manually.
            PullRequestOperation operation = new PullRequestOperation(pullRequest, user, "Thanks. This pull request has been integrated manually.", owner.branchBrowser, owner.pullRequestContext, context);
            owner.context.getExecutor().execute(operation, task);
        } else {
            // Any mode other than SERVER or CLOSE must be LOCAL, and this is asserted.
            Assertions.check(mergeMode == MergeMode2.LOCAL);

            PullRequestMergeOperation operation = new PullRequestMergeOperation(pullRequest.getPullRequest(), user, pullRequest.getRepository(), owner.branchBrowser, owner.pullRequestContext, context);
            owner.context.getExecutor().execute(operation, task);
        }
    }
}
