/*
 * Painter factory for the project tree. Each create call returns a new ProjectItemPainter that
 * shares the same ProjectSelection.
 */
package norterex;

public final class TreeModelFactory implements NodePainterFactory<ProjectTreeNode> {
    private final ProjectSelection filter;

    public TreeModelFactory(ProjectSelection filter) {
        if (filter == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.filter = filter;
    }

    public NodePainter<ProjectTreeNode> create(NodeTree tree) {
        if (tree == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        ProjectItemPainter model = new ProjectItemPainter(filter);
        // A freshly constructed object is never null, so this check never fires.
        if (model == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return model;
    }
}
