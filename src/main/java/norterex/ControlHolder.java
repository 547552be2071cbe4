/*
 * Immutable pair of an SWT control and its ControlOptions; the constructor rejects null for
 * either, so readers of the public final fields never see null.
 */
package norterex;

import com.miratra.shared.gui.ControlOptions;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ControlHolder {
    public final Control control;
    public final ControlOptions options;

    public ControlHolder(@NotNull Control control, @NotNull ControlOptions options) {
        if (control == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (options == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.control = control;
        this.options = options;
    }
}
