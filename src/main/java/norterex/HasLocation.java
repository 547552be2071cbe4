/*
 * Marks objects that can report the Location they belong to.
 */
package norterex;

public interface HasLocation {
    Location getLocation();
}
