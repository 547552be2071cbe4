/*
 * Tells whether comparisons treat upper and lower case as different.
 */
package norterex;

public enum CaseSensitivity {
  CASE_SENSITIVE,
  CASE_INSENSITIVE
}
