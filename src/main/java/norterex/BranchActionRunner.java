/*
 * Registers itself with the model on construction and is applicable only when the model's sole
 * file node is of file kind. When applied, it builds the repository file from the model's
 * repository and the node's path, and passes it to the blame service together with the node's
 * tree, the task consumer and the callback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Blame in the file table of a log window: opens the blame window of the selected file at the selected commit. */
final class BranchActionRunner extends LogSelectionAction<CommitListModel> {
  @NotNull
  private final FileViewHandler blameService;
  @NotNull
  private final ModelConsumer tasks;
  @NotNull
  private final Callback callback;

  public BranchActionRunner(@NotNull CommitListModel model, @NotNull FileViewHandler blameService, @NotNull ModelConsumer tasks,
                            @NotNull Callback callback) {
    super(model);
    this.blameService = blameService;
    this.tasks = tasks;
    this.callback = callback;
    model.register(this);
  }

  @Override
  protected boolean isApplicable(@NotNull CommitListModel model) {
    // A null sole node, or any entry kind other than file, makes the action unavailable.
    final CommitNode file = model.getSoleFileNode();
    return file != null && file.getChangeType() == TreeEntryKind.file;
  }

  @Override
  protected void applySelection(@NotNull CommitListModel model) {
    // This runs only after isApplicable held, so the sole node is expected to be non-null here.
    final CommitNode file = Assertions.notNull(model.getSoleFileNode());
    blameService.execute(new RepositoryFile(model.getRepository(), file.getPath()), file.getTree(), tasks, callback);
  }
}
