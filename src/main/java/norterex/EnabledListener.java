/*
 * Callback run when an enabled state changes; it takes no arguments.
 */
package norterex;

public interface EnabledListener {
    void enabledChanged();
}
