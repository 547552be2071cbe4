/*
 * A three-valued switch: the two booleans plus AUTO.
 */
package norterex;

public enum TextMode {
  TRUE, FALSE, AUTO
}
