package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/** Decisions of owner-drawn cells. */
public final class DrawFlags {
    private DrawFlags() {
    }

    /** Whether a text too long for its cell is shortened: when it is painted, not when it is measured. */
    public static boolean shouldShorten(@NotNull Event event) {
        return event.type == SWT.PaintItem;
    }
}
