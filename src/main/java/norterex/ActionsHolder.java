/*
 * Marker interface with no members.
 */
package norterex;

public interface ActionsHolder {
}
