/*
 * Builds a warning dialog with a single button on top of the question dialog. The constructor is
 * private, so the static factory is the only way to create one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WarningDialog extends QuestionDialog {
    @NotNull
    public static WarningDialog create(@NotNull String title, @NotNull String message, @Nullable String details, boolean cancelable,
                                       @Nullable String button, @NotNull OwnerWindow owner) {
        // A null button label falls back to "OK", so the dialog always has exactly one button.
        return new WarningDialog(title, message, details, button != null ? button : "OK", cancelable, owner);
    }

    private WarningDialog(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String button, boolean cancelable,
                          @NotNull OwnerWindow owner) {
        super(title, message, details, new String[] {button}, cancelable, owner);
    }
}
