package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.CellPlacement;
import com.miratra.shared.gui.ControlSet;

/** The check marks of a table: which items are checked, the actions on them, and how a check box is drawn. */
public abstract class TextMetrics {
    public abstract boolean isChecked(@NotNull Object item);

    public abstract void setChecked(@NotNull Object item, boolean checked);

    /** The actions on the check marks of table (check all, check none, invert). */
    @NotNull
    public abstract ControlSet createControls(@NotNull SelectionSource table);

    public static int getCheckBoxSize(@NotNull GC gc) {
        return Math.max(11, gc.getFontMetrics().getHeight() - 4);
    }

    public static void drawCheckBox(@NotNull GC gc, int x, int y, int height, @NotNull CellPlacement state, boolean interactive) {
        if (state.isHidden()) {
            return;
        }
        final int size = getCheckBoxSize(gc);
        final int top = y + (height - size) / 2;
        gc.setForeground(gc.getDevice().getSystemColor(interactive ? SWT.COLOR_WIDGET_DARK_SHADOW : SWT.COLOR_WIDGET_NORMAL_SHADOW));
        gc.drawRectangle(x, top, size - 1, size - 1);
        if (state == CellPlacement.CHECKED) {
            gc.drawLine(x + 2, top + size / 2, x + size / 2 - 1, top + size - 3);
            gc.drawLine(x + size / 2 - 1, top + size - 3, x + size - 3, top + 2);
        } else if (state == CellPlacement.GRAYED) {
            gc.fillRectangle(x + 3, top + 3, size - 6, size - 6);
        }
    }
}
