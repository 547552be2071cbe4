/*
 * Wraps a content component labelled New Project Window whose execute resets the project selection
 * handler. The component is built once and handed out by getComponent.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Holds the action that opens another project window. */
public final class NewWindowAction {
    private final ContentComponent component;

    public NewWindowAction(@NotNull ProjectSelectionHandler projectWindows) {
        component = new ContentComponent("New Project Window") {
            @Override
            protected void execute() {
                projectWindows.reset();
            }
        };
    }

    @NotNull
    public ContentComponent getComponent() {
        return component;
    }
}
