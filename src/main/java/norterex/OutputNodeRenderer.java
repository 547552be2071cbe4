package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the output model the root of the output view, which also gives the texts of its nodes. */
final class OutputNodeRenderer implements NodeFactory {
    @NotNull
    private final ToolbarModel model;

    OutputNodeRenderer(@NotNull ToolbarModel model) {
        this.model = model;
    }

    @NotNull
    @Override
    public NodeView create(@NotNull NodeTree tree) {
        return model;
    }
}
