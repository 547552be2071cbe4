/*
 * Finds, schedules and selects project view tabs, and can be reset.
 */
package norterex;

public interface ProjectSelectionHandler {
    ProjectViewTab findNode(ProjectNode project, ProjectViewTab tab);

    void reset();

    void schedule(ProjectNode project, ProjectViewTab node, Runnable callback);

    void select(String name);
}
