/*
 * Log-window action that works when exactly one file node is selected. It builds a revision pair
 * from that node's tree id and passes it, with the file's repository path, to a change operation
 * that runs through the given task consumer and callback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Show Changes in the file table of a log window: shows how the selected commit changed the selected file. */
final class CreateBranchAction extends LogSelectionAction<CommitListModel> {
  @NotNull
  private final ChangeOperation changesKit;
  @NotNull
  private final ModelConsumer tasks;
  @NotNull
  private final Callback callback;

  public CreateBranchAction(@NotNull ChangeOperation changesKit, @NotNull CommitListModel model, @NotNull ModelConsumer tasks,
                            @NotNull SessionFactory sessions, @NotNull CompareFactory compareFactory, @NotNull OwnerWindow owner,
                            @NotNull Callback callback) {
    super(model);
    this.changesKit = changesKit;
    this.tasks = tasks;
    this.callback = callback;
    model.register(this);
  }

  @Override
  protected boolean isApplicable(@NotNull CommitListModel model) {
    final CommitNode file = model.getSoleFileNode();
    // This is false when there is no sole node or when the node is not a plain file, for example a
    // directory.
    return file != null && file.getChangeType() == TreeEntryKind.file;
  }

  @Override
  protected void applySelection(@NotNull CommitListModel model) {
    // applySelection runs only after isApplicable has passed, so the sole node is expected here
    // and notNull enforces that.
    final CommitNode file = Assertions.notNull(model.getSoleFileNode());
    // The first revision comes from the node's tree id and the second is left null.
    final RefPair revisions = new RefPair(new ObjectIdProvider(file.getTree()), null);
    changesKit.apply(new RepositoryFile(model.getRepository(), file.getPath()), revisions, tasks, callback);
  }
}
