/*
 * A marker interface; it declares no methods of its own.
 */
package norterex;

public interface OperationState {
}
