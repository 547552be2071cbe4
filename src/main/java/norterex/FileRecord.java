/*
 * Read access to a scanned file's node, index attributes, status and tracked and read-only flags,
 * plus conversion of the entry to a StateHandle.
 */
package norterex;

public interface FileRecord extends StatusItem, TimedLogEntry {

  FileNode getNode();
  StateHandle toState(boolean original);

  DirstateEntry getAttributes();

  FileStatus getStatus();

  boolean isTracked();

  boolean isReadOnly();
}
