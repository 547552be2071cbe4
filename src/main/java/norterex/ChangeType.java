package norterex;

// The kind of change of a file in the index or the working tree.
enum ChangeType {
  NONE,
  MODIFIED,
  CONFLICT
}
