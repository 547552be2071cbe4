/*
 * A command that opens a merge dialog for the pull request found by findPullRequest. The command
 * is enabled only when that ref exists and reports isDraft. It attaches a MergeCompletionHandler
 * to the dialog, and that handler later reads this action's package-visible fields to build the
 * merge operation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MergePullRequestAction extends AbstractCommand {
    public MergePullRequestAction(@NotNull CommitListModel model, @NotNull FilterContext context, @NotNull CommentModel pullRequestSet, @NotNull CommentSelectionListener branchBrowser, @NotNull CommentEditContext pullRequestContext, @NotNull RemoteSettings remoteSettings, @NotNull RepositoryViewPanel repositoryView) {
        super(model, context);
        this.branchBrowser = branchBrowser;
        this.pullRequestContext = pullRequestContext;
        this.remoteSettings = remoteSettings;
        this.repositoryView = repositoryView;
        this.pullRequestSet = pullRequestSet;

        model.register(this);
    }

    @Nullable
    public static PullRequestRef findPullRequest(@NotNull CommitListModel model, @NotNull CommentModel pullRequestSet) {
        PullRequestNode node = model.getBranchStatus().getSelectedNode();
        if (node != null) {
            PullRequestItem remoteEntry = (PullRequestItem) node.getAction();
            return remoteEntry == null ? null : remoteEntry.getRef();
        }

        PullRequestSelection branchNames = model.getBranchNames();
        if (branchNames.get() != null)
            return branchNames.get();

        Selection selectedCommit = model.getSoleItem(false, true);
        if (selectedCommit == null)
            return null;

        RefName2 commitRef = selectedCommit.getTarget().getRef();
        if (commitRef == null)
            return null;

        return CommentModel.findByKey(pullRequestSet, commitRef);
    }

    @Override
    protected boolean isEnabled(@NotNull CommitListModel model) {
        PullRequestRef ref = findPullRequest(model, pullRequestSet);
        if (ref == null)
            return false;

        // Both a missing ref and a ref whose isDraft is false disable the command.
        return ref.isDraft();
    }

    @Override
    protected boolean isVisible(@NotNull CommitListModel model) {
        return super.isVisible(model);
    }

    @Override
    protected void perform(@NotNull CommitListModel model) {
        // Relies on isEnabled having found a ref.
        PullRequestRef ref = Assertions.notNull(findPullRequest(model, pullRequestSet));
        RepositoryInfo repository = (RepositoryInfo) model.getRepository();

        TaskInfo title = new TaskInfo("Merge Pull Request");

        OwnerWindow context = this.context.getContext();
        MergePullRequestDialog dialog = new MergePullRequestDialog(repository, ref.getPullRequest().getTitle(), remoteSettings, context);

        // Adds the "pullRequestMerge" text from the edit context to the dialog.
        dialog.setAdditionalMessage(pullRequestContext.getContentRoot().getText("pullRequestMerge", 400));

        MergeCompletionHandler handler = new MergeCompletionHandler(this, dialog, ref, repository, context, title);
        // The merge work is done by the handler, which reads the dialog's mode and message when
        // the merge finishes.
        dialog.setCompletionHandler(handler);
    }

    /**
     * Read directly by MergeCompletionHandler, hence package visibility.
     */
    @NotNull
    final CommentEditContext pullRequestContext;
    @NotNull
    final RepositoryViewPanel repositoryView;
    @NotNull
    final CommentSelectionListener branchBrowser;
    @NotNull
    private final RemoteSettings remoteSettings;
    @NotNull
    private final CommentModel pullRequestSet;
}
