/*
 * Declares a single refresh method for implementers to provide.
 */
package norterex;

public interface ActionHost {
    void refresh();
}
