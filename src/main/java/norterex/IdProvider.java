/*
 * Supplies a string identifier through its single method.
 */
package norterex;

public interface IdProvider {
    String getId();
}
