package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the actions that copy to the clipboard the shared copy shortcut. */
final class ClipboardHelper {
    private ClipboardHelper() {
    }

    static void register(@NotNull ActionItem item) {
        item.setShortcut(Shortcuts.keyCode, Shortcuts.modifiers);
    }
}
