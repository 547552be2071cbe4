/*
 * Subclass of SettingsException adding no state; both constructors pass control or field, message
 * and hint straight through.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

public class SettingsException2 extends SettingsException {

    public SettingsException2(@Nullable Control control, String message, @Nullable String hint) {
        super(control, message, hint);
    }

    public SettingsException2(@Nullable InputField field, String message, @Nullable String hint) {
        super(field, message, hint);
    }
}
