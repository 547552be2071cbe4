package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** The panel that holds a plain text where no browser control can be had. */
public final class PlainTextPanel extends Composite {
    public PlainTextPanel(@NotNull Composite parent, int style) {
        super(parent, style);
    }
}
