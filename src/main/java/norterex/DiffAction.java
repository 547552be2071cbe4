/*
 * Adds a log window action that diffs one selected commit against the working tree. isApplicable
 * enables it only for exactly one commit row with an id; applySelection then runs a keyed
 * operation through the history model, which formats the diff and returns a listener that shows it
 * in the changes view.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.jetbrains.annotations.NotNull;

/** Compare with Working Tree in a log window: how the working tree differs from the selected commit. */
final class DiffAction extends LogSelectionAction<CommitListModel> {
  @NotNull
  private final FilterContext context;

  public DiffAction(@NotNull CommitListModel model, @NotNull FilterContext context, @NotNull LogWindowContext.Views views) {
    super(model);
    this.context = context;
    setText("Compare with Working Tree");
    setDescription("Show how the working tree differs from the selected commit.");
    model.register(this);
  }

  @Override
  protected boolean isApplicable(@NotNull CommitListModel model) {
    final List<CommitRow> rows = model.getItemsOfType(CommitRow.class);
    return rows.size() == 1 && rows.get(0).getCommitId() != null;
  }

  @Override
  protected void applySelection(@NotNull CommitListModel model) {
    final ObjectId2 commit = model.getItemsOfType(CommitRow.class).get(0).getCommitId();
    final String title = ObjectIds.abbreviate(commit) + " compared with the working tree";
    context.getHistoryModel().runOperation(new KeyedOperation(model.getRepository()) {
      @Override
      protected ActionListener process(RepositoryEntry2 entry, RepositoryView view, OutputSink output, CommandCallback callback,
                                       FailureHandler failureHandler, CancellationChecker cancellation) throws AppException {
        failureHandler.setMessage(title);
        final Repository repository = view.getRepository().getJGitRepository();
        // A bare repository has no working tree to compare, so the operation fails with this
        // message.
        if (repository.isBare()) {
          throw new AppException("The repository " + entry.getLocation().getFile() + " has no working tree.");
        }
        // The RevWalk parses the commit to reach its tree and is closed on every path by
        // try-with-resources; FileTreeIterator reads the working tree from disk.
        try (RevWalk walk = new RevWalk(repository)) {
          final String diff = CompareAction.format(repository, CompareAction.treeOf(walk, walk.parseCommit(CommitIds.toObjectId(commit))),
                                                   new FileTreeIterator(repository), null);
          // The returned listener shows the diff later; I/O failures are rethrown as AppException
          // carrying their message.
          return owner -> ChangesView.showDiff(title, diff);
        } catch (IOException e) {
          throw new AppException("Could not compare with the working tree: " + e.getMessage(), e);
        }
      }
    }, new TaskInfo("Compare with Working Tree"));
  }
}
