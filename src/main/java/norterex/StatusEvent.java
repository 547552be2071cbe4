/*
 * An event type with no fields or methods, carrying no data.
 */
package norterex;

public final class StatusEvent {
}
