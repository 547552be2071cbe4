/*
 * Callback told that a selection changed; it receives no arguments.
 */
package norterex;

public interface ChangeListener2 {
    void selectionChanged();
}
