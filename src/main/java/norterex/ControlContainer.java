package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** A composite that learns when one of its descendants changed (e.g. its size), to lay itself out again. */
public interface ControlContainer {
    /**
     * Called for a descendant, not just a direct child.
     */
    void controlChanged(@NotNull Control control);
}
