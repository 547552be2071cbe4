/*
 * The four ways UpdateCommand can run update.
 */
package norterex;

public enum UpdateMode {
  CLEAN,
  CHECK,
  MERGE_WITH_LOCAL_CHANGES,
  PRESERVE_LOCAL_CHANGES
}
