/*
 * Receives the file chosen in the save dialog and submits a CheckoutFileTask through the action's
 * task runner, which writes the node's content from the captured location into that file using the
 * action's repository provider and callback.
 */
package norterex;

import java.io.File;

class SaveFileCallback implements MenuItemContributor<File> {
  final CommitNode request;
  final Location location;
  final SaveFileAction owner;

  SaveFileCallback(SaveFileAction owner, CommitNode request, Location location) {
    this.owner = owner;
    this.request = request;
    this.location = location;
  }

  @Override
  public void accept(File file) {
    if (file == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.owner.taskRunner.accept(
          new CheckoutFileTask(
              this.request,
              file,
              this.location,
              this.owner.repositoryProvider,
              this.owner.callback));
    }
  }
}
