/*
 * Listener with one argument-less method, updated().
 */
package norterex;

public interface UpdateListener2 {
    void updated();
}
