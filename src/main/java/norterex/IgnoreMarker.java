/*
 * Marker interface with no members, implemented by IgnoreSet.
 */
package norterex;

public interface IgnoreMarker {

}
