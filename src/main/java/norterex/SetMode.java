/*
 * Ways a pending node selection combines with current rows: keep, add, replace.
 */
package norterex;

public enum SetMode {
    PRESERVE,
    EXTEND,
    SET;
}
