/*
 * Background operation that writes one file, as it stood in a given commit, to a chosen target
 * file. It opens the repository at the location, exports the path from the commit's tree into a
 * temporary file, copies that file to the target and then deletes the temporary copy. The
 * repository view is closed whether the export and copy succeed or fail.
 */
package norterex;

import java.io.File;
import java.io.IOException;

final class CheckoutFileTask extends OperationBase {
  private final CommitNode request;
  private final File target;
  private final Location location;
  private final RepositoryProvider repositoryProvider;

  public CheckoutFileTask(
      CommitNode request,
      File target,
      Location location,
      RepositoryProvider repositoryProvider,
      Callback owner) {
    super(owner);
    if (owner == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else {
      this.request = request;
      this.target = target;
      this.location = location;
      this.repositoryProvider = repositoryProvider;
    }
  }

  @Override
  protected ActionListener doExecute(
      FailureHandler failureHandler, CancellationChecker cancellationChecker, OwnerWindow ownerWindow)
      throws AppException {
    if (failureHandler == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (cancellationChecker == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (ownerWindow == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else {
      // Opened here and closed in the finally block below, so the view is released on every exit
      // path, including exceptions from the export.
      RepositoryView repositoryView = new RepositoryView(this.location, (Repository4) this.repositoryProvider.open(this.location.getFile()));
      try {
        ObjectId2 commit = this.request.getTree();
        TreeRef treeRef = TreeRef.forCommit(commit);
        File temp = TreeExporter.export(this.request.getPath(), treeRef, repositoryView);
        try {
          ContentComparator.copyTo(temp, this.target);
          temp.delete();
        } catch (IOException e) {
          String message = "Could not check out '" + this.target + "'.";
          throw new AppException(message, e);
        }
      } finally {
        repositoryView.close();
      }
      // Returns null as the listener result; the work is finished once the file has been copied.
      return null;
    }
  }
}
