/*
 * Kinds of change a file entry can have, including a change of file mode alone.
 */
package norterex;

public enum ModificationType {
  UNMODIFIED, MODIFIED, ADDED, DELETED, RENAMED, COPIED, MODE_MODIFIED
}
