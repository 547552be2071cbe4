package norterex;

public interface FileRecord extends TreeEntry, TimedLogEntry, RepositoryEntry {

  FileNode getNode();

  DirstateEntry getAttributes();

  FileStatus getStatus();

  boolean isTracked();

  boolean isReadOnly();
}
