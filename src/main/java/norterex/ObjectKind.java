package norterex;

/** The kind of change of an index entry compared with HEAD. */
public enum ObjectKind {
  UNCHANGED,
  ADDED,
  MODIFIED,
  REMOVED,
  CONFLICTING,
  SKIPPED
}
