/*
 * Draws an X-shaped node marker, centred in a square of the given size, with lines two pixels
 * wide. The GC's line width and foreground are restored afterwards.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

final class CrossNodeShape
        extends NodeShape {
    @Override
    public void draw(GC gc, int bounds, int x, int y, Color color, Color color1) {
        // A null colour means nothing is drawn.
        if (color == null) {
            return;
        }
        int half = bounds / 2;
        int cx = x + half;
        int cy = y + half;
        int lineWidth = gc.getLineWidth();
        Color foregroundColor = gc.getForeground();
        gc.setAntialias(SWT.ON);
        try {
            gc.setLineWidth(2);
            gc.setForeground(color);
            // Each stroke runs from -3 to +4 around the centre. With bounds 10 and x 0, cx is 5
            // and the first stroke runs from (2,2) to (9,9).
            gc.drawLine(cx - 3, cy - 3, cx + 4, cy + 4);
            gc.drawLine(cx - 3, cy + 4, cx + 4, cy - 3);
        } finally {
            // Restoring in finally keeps later drawing on the same GC unaffected even if a draw
            // call throws.
            gc.setLineWidth(lineWidth);
            gc.setForeground(foregroundColor);
        }
    }
}
