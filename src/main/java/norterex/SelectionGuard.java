/*
 * Declares one boolean query, consumeDefaultSelection, that takes no arguments.
 */
package norterex;

public interface SelectionGuard {
    boolean consumeDefaultSelection();
}
