/*
 * Refresh kinds; RefreshRoot.refresh treats FULL and NON_RECURSIVE specially.
 */
package norterex;

public enum RefreshMode {
  DEFAULT,
  FULL,
  RECURSIVE,
  NON_RECURSIVE,
  FILES,
  REPOSITORY
}
