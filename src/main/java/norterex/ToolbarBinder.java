package norterex;

import org.jetbrains.annotations.NotNull;

/** Adds the toolbar toggle of a window to a menu. */
final class ToolbarBinder {
    private ToolbarBinder() {
    }

    static void bind(@NotNull MenuBuilder menu, @NotNull ActionRegistry actions) {
        actions.create(ActionIds.viewToolBar, "Toolbar", "Show or hide the toolbar.");
        menu.add(ActionIds.viewToolBar);
    }
}
