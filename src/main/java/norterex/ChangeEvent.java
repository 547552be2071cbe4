/*
 * Marker type for change notifications; it declares no members.
 */
package norterex;

public interface ChangeEvent {
}
