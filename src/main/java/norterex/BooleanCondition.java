/*
 * Declares a yes/no check that callers read through evaluate.
 */
package norterex;

public interface BooleanCondition {

    /**
     * Shared condition whose evaluate returns false.
     */
    BooleanCondition NONE = new FalseCondition();

    boolean evaluate();
}
