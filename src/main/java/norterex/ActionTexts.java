package norterex;

import org.jetbrains.annotations.NotNull;

/** The label by which a text names an action: its menu text without mnemonic and ellipsis. */
final class ActionTexts {
    private ActionTexts() {
    }

    @NotNull
    static String format(@NotNull ActionId id, @NotNull MenuBar menuBar, @NotNull ActionRegistry registry) {
        final ActionItem item = registry.getItem(id);
        final String text = item != null ? item.getText() : null;
        if (text == null) {
            return id.toString();
        }
        final String label = text.replace("&", "");
        return label.endsWith("...") ? label.substring(0, label.length() - 3) : label;
    }
}
