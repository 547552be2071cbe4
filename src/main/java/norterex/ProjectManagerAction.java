/*
 * Action that opens the project manager. create wires a ProjectSelection with no selected tab to
 * the given services. perform builds a ProjectFilterTree bound to the "projectManager" component
 * and places it at the default position. Each run builds a new tree from the same selection
 * object.
 */
package norterex;

import com.miratra.common.gui.ComponentContext;

public final class ProjectManagerAction extends ContentComponent {
    public static ContentComponent create(RepositoryServices actions, OwnerWindow context) {
        if (actions == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Passing null as the selected tab means isSelected reports false for every project, and
        // scheduling passes no tab.
        return new ProjectManagerAction(new ProjectSelection(null, actions), actions.getUiContext(), context);
    }

    private final ProjectSelection filter;
    private final ComponentContext panel;
    private final OwnerWindow context;

    public ProjectManagerAction(ProjectSelection filter, ComponentContext panel, OwnerWindow context) {
        if (filter == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (panel == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.filter = filter;
        this.panel = panel;
        this.context = context;
    }

    @Override
    protected void perform() {
        // The panel component is looked up by the fixed name "projectManager" each time the action
        // runs.
        ProjectFilterTree tree = new ProjectFilterTree(filter, panel.getComponent("projectManager"), context);
        tree.setPosition(ViewPosition.DEFAULT);
    }
}
