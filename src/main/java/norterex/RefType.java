/*
 * Enum whose only constant is DEFAULT.
 */
package norterex;

public enum RefType {
  DEFAULT
}
