/*
 * Classifies an entry for collect: shown, or hidden and counted by reason.
 */
package norterex;

public enum Visibility {

   visible,
   invisible_modified,
   invisible_unchanged,
   invisible_ignored
}
