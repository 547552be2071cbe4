/*
 * Marker type that extends ResetModel without adding members of its own.
 */
package norterex;

public interface ResetOptions extends ResetModel {
}
