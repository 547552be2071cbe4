/*
 * An interface with no members, usable only as a type.
 */
package norterex;

public interface KeyBindings {
}
