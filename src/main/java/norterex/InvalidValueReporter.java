/*
 * Shows a settings error in a dialog titled with the program name, then moves focus to the control
 * the error names, if that control still exists.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class InvalidValueReporter {

    private InvalidValueReporter() {
    }

    public static void report(@NotNull SettingsException error, @NotNull OwnerWindow owner) {
        Dialogs.showError(ProgramName.getName(), error.getMessage(), error.getHint(), true, owner);
        final Control control = error.getControl();
        if (control != null && !control.isDisposed()) {
            control.setFocus();
        }
    }
}
