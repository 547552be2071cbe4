package norterex;

/** How a path changed in a refresh. */
public enum ChangeKind {
  DEFAULT,
  REMOVED,
  COPIED
}
