/*
 * Event class with no fields or methods of its own.
 */
package norterex;

public final class ActivityEvent {
}
