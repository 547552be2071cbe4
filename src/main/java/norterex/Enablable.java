/*
 * Reports whether the implementing object is currently enabled.
 */
package norterex;

public interface Enablable {
  boolean isEnabled();
}
