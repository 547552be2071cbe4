/*
 * Marker interface for push options; it declares no members.
 */
package norterex;

public interface PushOptions {
}
