/*
 * Condition whose evaluate returns false; it backs BooleanCondition.NONE.
 */
package norterex;

final class FalseCondition implements BooleanCondition {

    public boolean evaluate() {
        return false;
    }
}
