/*
 * Filter tree over the projects of a ProjectSelection. It hides projects that are already shown in
 * an open tab, and hands actions on a chosen project to the selection to run later. The tree is
 * bound to the given view as soon as it is constructed.
 */
package norterex;

import com.miratra.common.gui.ProjectManagerView;

final class ProjectFilterTree extends FilterTree<ProjectNode> {
    private final ProjectSelection filter;

    public ProjectFilterTree(ProjectSelection filter, ProjectManagerView panel, OwnerWindow context) {
        // Its painters come from a TreeModelFactory that shares the same selection.
        super(filter.getProjects(), new TreeModelFactory(filter), context);
        if (filter == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.filter = filter;
        bindView(panel);
    }

    protected boolean accepts(ProjectNode item) {
        if (item == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // A project is accepted only when no open project tab shows that exact node.
        return !filter.containsNode(item);
    }

    protected void runFor(ProjectNode item, Runnable callback) {
        if (item == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // The callback is not run here; the selection schedules it through the project window
        // handler.
        filter.runLater(item, callback);
    }
}
