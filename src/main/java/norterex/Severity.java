/*
 * Message levels INFO, WARNING and ERROR, declared in that ordinal order.
 */
package norterex;

public enum Severity {
    INFO, WARNING, ERROR
}
