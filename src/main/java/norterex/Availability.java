/*
 * Declares a single check reporting whether something is currently available.
 */
package norterex;

public interface Availability {
  boolean isAvailable();
}
