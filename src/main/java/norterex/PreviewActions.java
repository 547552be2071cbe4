/*
 * Supplies the 16-pixel icons of the preview's navigation and edit commands. The next and previous
 * arrows are drawn on first request and kept in static fields for reuse, with synchronized getters
 * so concurrent callers share one image; the refresh and undo icons come from Icons.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** The icons of the compare preview actions. */
final class PreviewActions {
    private static Image nextIcon;
    private static Image previousIcon;

    private PreviewActions() {
    }

    @NotNull
    static synchronized Image getNextIcon() {
        if (nextIcon == null) {
            nextIcon = createArrow(true);
        }
        return nextIcon;
    }

    @NotNull
    static synchronized Image getPreviousIcon() {
        if (previousIcon == null) {
            previousIcon = createArrow(false);
        }
        return previousIcon;
    }

    static Image getRefreshIcon() {
        return Icons.getRefreshIcon();
    }

    static Image getUndoIcon() {
        return Icons.getDiscardIcon();
    }

    @NotNull
    private static Image createArrow(boolean down) {
        final Display display = Display.getDefault();
        final Image image = new Image(display, 16, 16);
        final GC gc = new GC(image);
        gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
        gc.fillRectangle(0, 0, 16, 16);
        gc.setBackground(display.getSystemColor(SWT.COLOR_DARK_BLUE));
        // The down arrow has its base on row 5 from x 3 to 13 and its tip at (8, 11); the up arrow
        // mirrors it, with the base on row 11 and the tip on row 5.
        gc.fillPolygon(down ? new int[] {3, 5, 13, 5, 8, 11} : new int[] {3, 11, 13, 11, 8, 5});
        gc.dispose();
        final ImageData data = image.getImageData();
        // The corner pixel is always background white, so marking its value transparent leaves
        // only the blue arrow visible; the first image is disposed because the returned one is
        // built from the data.
        data.transparentPixel = data.getPixel(0, 0);
        image.dispose();
        return new Image(display, data);
    }
}
