/*
 * Notified before and after a project state update pass runs.
 */
package norterex;

public interface StateObserver {
    void beforeChange();

    void afterChange();
}
