/*
 * Shows an error with an optional details text in a dialog that is always modal, is owned by the
 * window given at construction and is started through GuiTheme.runInUi.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

public final class ErrorDisplay {

    private final OwnerWindow owner;

    public ErrorDisplay(@NotNull OwnerWindow owner) {
        this.owner = owner;
    }

    public void showError(@NotNull String message, @Nullable String details) {
        GuiTheme.runInUi(() -> Dialogs.showError(ProgramName.getName(), message, details, true, owner));
    }
}
