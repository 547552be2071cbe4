/*
 * Outcome of a load: succeeded, failed or cancelled.
 */
package norterex;

public enum LoadState {
  OK,
  FAILED,
  CANCELLED
}
