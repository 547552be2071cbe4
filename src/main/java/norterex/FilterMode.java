/*
 * Chooses whether matching items are included or excluded.
 */
package norterex;

public enum FilterMode {
  INCLUDING, EXCLUDING
}
