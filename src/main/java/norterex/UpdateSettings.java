/*
 * Wraps one SWT Display, fixed at construction, for callers to read back.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class UpdateSettings {

    private final Display display;

    public UpdateSettings(@NotNull Display display) {
        this.display = display;
    }

    @NotNull
    public Display getDisplay() {
        return display;
    }
}
