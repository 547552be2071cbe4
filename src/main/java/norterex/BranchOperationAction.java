/*
 * Compares the one file selected in a log window, as it is in the selected commit, with the
 * working tree of the log's repository. The constructor registers the action with the list model,
 * and isApplicable admits only a single plain-file node. applySelection reads the repository,
 * commit and path at once and hands an operation to the task consumer. That operation opens a
 * repository session, builds the diff text through CompareAction and returns a listener that shows
 * the text in a changes view.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.jetbrains.annotations.NotNull;

/** Compare with Working Tree in the file table of a log window: the selected file at the selected commit against its working tree state. */
final class BranchOperationAction extends LogSelectionAction<CommitListModel> {
  @NotNull
  private final ModelConsumer tasks;
  @NotNull
  private final SessionFactory sessions;
  @NotNull
  private final Callback callback;

  public BranchOperationAction(@NotNull CommitListModel model, @NotNull ModelConsumer tasks, @NotNull SessionFactory sessions,
                               @NotNull CompareFactory compareFactory, @NotNull Callback callback, @NotNull OwnerWindow owner) {
    super(model);
    this.tasks = tasks;
    this.sessions = sessions;
    this.callback = callback;
    model.register(this);
  }

  @Override
  protected boolean isApplicable(@NotNull CommitListModel model) {
    // Without exactly one selected file node this is null, so the action does not apply; a node of
    // any other change type is also rejected.
    final CommitNode file = model.getSoleFileNode();
    return file != null && file.getChangeType() == TreeEntryKind.file;
  }

  @Override
  protected void applySelection(@NotNull CommitListModel model) {
    // The selection values are read now rather than inside the operation, so the background work
    // uses the selection as it was when the action ran.
    final CommitNode file = Assertions.notNull(model.getSoleFileNode());
    final Location location = model.getRepository();
    final ObjectId2 commitId = file.getTree();
    final FilePath path = file.getPath();
    tasks.accept(new OperationBase(callback) {
      @Override
      protected ActionListener doExecute(FailureHandler failureHandler, CancellationChecker cancellationChecker, OwnerWindow ownerWindow)
        throws AppException {
        final String diff = compareWithWorkingTree(location, commitId, path);
        final String title = path.getName() + " in " + ObjectIds.abbreviate(commitId) + " compared with the working tree";
        // The diff is already computed at this point; only the display step is returned, as a
        // listener that receives the owner window.
        return owner -> ChangesView.showDiff(title, diff);
      }
    });
  }

  @NotNull
  private String compareWithWorkingTree(@NotNull Location location, @NotNull ObjectId2 commitId, @NotNull FilePath path) throws AppException {
    // The session is released in finally whether the compare succeeds or throws; the walk is
    // closed earlier by try-with-resources.
    final Repository3 session = sessions.open(location.getFile());
    try {
      final Repository repository = ((Repository4) session).getJGitRepository();
      try (RevWalk walk = new RevWalk(repository)) {
        // Passes the commit's tree and an iterator over the working tree, narrowed to the one
        // path, to CompareAction.format.
        return CompareAction.format(repository, CompareAction.treeOf(walk, walk.parseCommit(CommitIds.toObjectId(commitId))),
                                    new FileTreeIterator(repository), path);
      }
    } catch (IOException e) {
      // I/O failures are rethrown as an AppException that names the path and keeps the cause.
      throw new AppException("Could not compare " + path + " with the working tree: " + e.getMessage(), e);
    } finally {
      session.release();
    }
  }
}
