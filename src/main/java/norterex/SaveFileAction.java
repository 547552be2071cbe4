/*
 * Tree action that saves a file from a commit to a place the user picks. It resolves the node's
 * path against the model's location to propose a file, builds a file-type filter for short
 * extensions, shows a save dialog and hands the chosen file to SaveFileCallback.
 */
package norterex;

import java.io.File;

import com.miratra.common.gui.FileExtensions;

final class SaveFileAction extends AbstractGitTreeAction {
  final ModelConsumer taskRunner;
  final RepositoryProvider repositoryProvider;
  final Callback callback;
  private final OwnerWindow ownerWindow;

  public SaveFileAction(
      CommitListModel model,
      ModelConsumer taskRunner,
      RepositoryProvider repositoryProvider,
      Callback callback,
      OwnerWindow ownerWindow) {
    super(model, true);
    if (callback == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    this.taskRunner = taskRunner;
    this.repositoryProvider = repositoryProvider;
    this.callback = callback;
    this.ownerWindow = ownerWindow;

    model.register(this);
  }

  @Override
  protected void process(CommitNode node, CommitListModel model) {
    final Location context = model.getContext();
    final FilePath path = node.getPath();
    final File file = context.resolve(path);
    final String extension = FileExtensions.extensionOf(path.getExtension());
    // Only extensions shorter than five characters get a filter; for example "java" gives the
    // pattern "*.java", while a null or longer extension leaves the filter null.
    final FileExtensionFilter fileTypeFilter =
        extension != null && extension.length() < 5
            ? new FileExtensionFilter("*." + extension + "-files", "*." + extension)
            : null;
    final FileDialogs dialog =
        FileDialogs.create(fileTypeFilter, Strings2.translate("Save File As"), "Save File As");
    dialog.show(file, ownerWindow, new SaveFileCallback(this, node, context));
  }
}
