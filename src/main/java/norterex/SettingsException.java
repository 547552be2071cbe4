/*
 * Checked exception for invalid or unreadable settings that can carry the SWT control holding the
 * bad value and an optional hint, so a UI can point at the offending field. The plain-message
 * constructors leave both null.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

public class SettingsException extends Exception {

    @Nullable
    private final Control control;
    @Nullable
    private final String hint;

    public SettingsException(String message) {
        super(message);
        this.control = null;
        this.hint = null;
    }

    public SettingsException(String message, Throwable cause) {
        super(message, cause);
        this.control = null;
        this.hint = null;
    }

    public SettingsException(@Nullable Control control, String message, @Nullable String hint) {
        super(message);
        this.control = control;
        this.hint = hint;
    }

    public SettingsException(@Nullable InputField field, String message) {
        this(field, message, null);
    }

    public SettingsException(@Nullable InputField field, String message, @Nullable String hint) {
        // Unwraps the field to its control; a null field gives a null control, the same as the
        // plain-message constructors.
        this(field != null ? field.getControl() : null, message, hint);
    }

    @Nullable
    public Control getControl() {
        return control;
    }

    @Nullable
    public String getHint() {
        return hint;
    }
}
