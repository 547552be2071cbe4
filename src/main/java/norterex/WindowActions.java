package norterex;

import org.jetbrains.annotations.NotNull;

/** The actions of a window together with the window they act in. */
public final class WindowActions {
    @NotNull
    private final ActionRegistry registry;
    @NotNull
    private final OwnerWindow ownerWindow;

    public WindowActions(@NotNull ActionRegistry registry, @NotNull OwnerWindow ownerWindow) {
        this.registry = registry;
        this.ownerWindow = ownerWindow;
    }

    @NotNull
    public ActionRegistry getRegistry() {
        return registry;
    }

    @NotNull
    public OwnerWindow getOwnerWindow() {
        return ownerWindow;
    }
}
