package norterex;

import org.tmatesoft.svn.core.SVNPropertyValue;

/** Receives the edits of an SVN update session: paths added, opened and removed, their content and properties. */
public interface SessionHandler {
  void removePath(String path, boolean exists, boolean childType);

  void createFile(String path, boolean replace, boolean isDir);

  void openPath(String path);

  DeltaData getDelta();

  void fetchDelta();

  void setFileProperty(String name, SVNPropertyValue property);

  void setDirectoryProperty(String name, SVNPropertyValue property);
}
