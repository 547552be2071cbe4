package norterex;

import java.io.File;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/** After the new repository has been initialized: adds it to the roots of the project and shows it. */
class FileDeleteCallback implements ActionListener {
  final RepositoryOpener owner;
  final ProjectNode node;
  final PathList rootPaths;
  final SetFilter filter;
  final File directory;

  FileDeleteCallback(RepositoryOpener owner, ProjectNode node, PathList rootPaths, SetFilter filter, File directory) {
    this.owner = owner;
    this.node = node;
    this.rootPaths = rootPaths;
    this.filter = filter;
    this.directory = directory;
  }

  public void apply(@NotNull OwnerWindow window) {
    node.setRootPaths(rootPaths);
    filter.filter(Collections.singleton(directory));
  }
}
