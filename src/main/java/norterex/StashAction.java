/*
 * Adds a log window action that saves the repository's local changes as a new stash and cleans the
 * working tree. The constructor sets the label and description and registers the action with the
 * commit list model. performAction runs a keyed operation on the history model for the model's
 * location. That operation refuses a clean work tree, creates the stash through JGit without
 * untracked files, prints the new stash's short message and then asks for a repository refresh.
 */
package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stash Save in a log window: saves the local changes of the window's repository as a new stash and cleans the working tree. */
final class StashAction extends AbstractCommitAction {
  @NotNull
  private final FilterContext context;

  public StashAction(@NotNull CommitListModel model, @NotNull FilterContext context) {
    super(model);
    this.context = context;
    setText(StashTexts.getStashSaveLabel());
    setDescription(StashTexts.getStashSaveDescription());
    model.addAction(this);
  }

  @Override
  protected boolean canApply(@Nullable ModelItem item) {
    // Any non-null item enables the action; there is no check here for local changes, so that is
    // left to the operation.
    return item != null;
  }

  @Override
  protected void performAction(Object item) {
    final Location location = ((CommitListModel) item).getLocation();
    context.getHistoryModel().runOperation(new KeyedOperation(location) {
      @Override
      protected ActionListener process(RepositoryEntry2 entry, RepositoryView view, OutputSink output, CommandCallback callback,
                                       FailureHandler failureHandler, CancellationChecker cancellation) throws AppException {
        // A clean work tree fails the operation with a message before JGit is called at all.
        if (view.getWorkTree().isClean(false)) {
          throw new AppException("There are no local changes to stash.");
        }
        try {
          // setIncludeUntracked(false) keeps untracked files out of the stash and in the working
          // tree.
          final RevCommit stash = Git.wrap(view.getRepository().getJGitRepository()).stashCreate().setIncludeUntracked(false).call();
          // JGit's stash create returns null when it made no stash, so nothing is printed then.
          if (stash != null) {
            output.getStatus().onStdout("Saved working directory and index state " + stash.getShortMessage());
          }
        } catch (GitAPIException e) {
          throw new AppException("Could not stash the local changes: " + e.getMessage(), e);
        }
        // A full repository refresh makes the window show the cleaned tree and the new stash.
        callback.onResult(entry, RefreshMode.REPOSITORY, false);
        return null;
      }
    }, new TaskInfo(StashTexts.getCommandName()));
  }
}
