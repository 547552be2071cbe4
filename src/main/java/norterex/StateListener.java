/*
 * Listener whose four focus and selection callbacks all default to stateChanged, so an implementer
 * must write only that one method.
 */
package norterex;

public interface StateListener {
    default void focusActivated() {
        stateChanged();
    }

    default void focusDeactivated() {
        stateChanged();
    }

    default void selectionActivated() {
        stateChanged();
    }

    default void selectionDeactivated() {
        stateChanged();
    }

    void stateChanged();
}
