package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** After the new repository has been initialized: adds the project to the project list and shows the repository. */
class FileRefreshCallback implements ActionListener {
  final RepositoryOpener owner;
  final File directory;
  final HgProject node;
  final SetFilter filter;

  FileRefreshCallback(RepositoryOpener owner, File directory, HgProject node, SetFilter filter) {
    this.owner = owner;
    this.directory = directory;
    this.node = node;
    this.filter = filter;
  }

  public void apply(@NotNull OwnerWindow window) {
    RepositoryOpener.addRepository(owner, directory, node, filter);
  }
}
