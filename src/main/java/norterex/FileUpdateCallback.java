package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** After the new repository has been initialized: adds the project to the project list and shows the repository. */
class FileUpdateCallback implements ActionListener {
  final RepositoryOpener owner;
  final File directory;
  final GitProject node;
  final SetFilter filter;

  FileUpdateCallback(RepositoryOpener owner, File directory, GitProject node, SetFilter filter) {
    this.owner = owner;
    this.directory = directory;
    this.node = node;
    this.filter = filter;
  }

  public void apply(@NotNull OwnerWindow window) {
    RepositoryOpener.addRepository(owner, directory, node, filter);
  }
}
