/*
 * A log window action that opens the working tree copy of the single selected file with the
 * program the system associates with it. It shows an error when the file is missing or no program
 * is associated with it.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/** Edit in a log window: opens the working tree copy of the selected file with the program the system associates with it. */
final class EditFileAction extends LogSelectionAction<CommitListModel> {
  @NotNull
  private final FilterContext context;

  public EditFileAction(@NotNull CommitListModel model, @NotNull FilterContext context, @NotNull PreferenceStore workspace,
                        @NotNull LogWindowContext.Views views) {
    super(model);
    this.context = context;
    setText("Edit");
    setDescription("Open the working tree file of the selected file in its editor.");
    model.register(this);
  }

  @Override
  protected boolean isApplicable(@NotNull CommitListModel model) {
    // Applies only when the model reports a sole file node whose change type is
    // TreeEntryKind.file.
    final CommitNode file = model.getSoleFileNode();
    return file != null && file.getChangeType() == TreeEntryKind.file;
  }

  @Override
  protected void applySelection(@NotNull CommitListModel model) {
    final CommitNode node = Assertions.notNull(model.getSoleFileNode());
    // The repository resolves the node path to a local file; isFile then fails both for a missing
    // path and for a directory.
    final File file = model.getRepository().resolve(node.getPath());
    if (!file.isFile()) {
      Dialogs.showError("Edit", "The file " + node.getPath().getPath() + " does not exist in the working tree.", file.getPath(), true, context.getOwner());
    } else if (!Program.launch(file.getAbsolutePath())) {
      Dialogs.showError("Edit", "No program is associated with " + file.getName() + ".", file.getPath(), true, context.getOwner());
    }
  }
}
