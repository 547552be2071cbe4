/*
 * Declares two error code constants, ISSUE4129 and MAYBE_ISSUE4129, with no fields or behaviour.
 */
package norterex;

public enum ErrorCode {
  ISSUE4129,
  MAYBE_ISSUE4129
}
