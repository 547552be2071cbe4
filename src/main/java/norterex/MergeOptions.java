/*
 * Marker interface with no methods, implemented by MergeSettings.
 */
package norterex;

public interface MergeOptions {
}
