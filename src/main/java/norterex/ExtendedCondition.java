/*
 * Condition that can also report through isReady whether it is ready.
 */
package norterex;

public interface ExtendedCondition extends BooleanCondition {

    boolean isReady();
}
