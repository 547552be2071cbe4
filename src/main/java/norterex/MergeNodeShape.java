/*
 * Draws a graph node as a small circle centred in a square cell. The circle is filled with the
 * second colour when one is given and outlined two pixels wide in the first. Without an outline
 * colour nothing is drawn.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

final class MergeNodeShape
        extends NodeShape {
    @Override
    public void draw(GC gc, int bounds, int x, int y, Color color, Color color1) {
        if (color == null) {
            return;
        }
        int half = bounds / 2;
        int cx = x + half;
        int cy = y + half;
        int lineWidth = gc.getLineWidth();
        Color foregroundColor = gc.getForeground();
        Color backgroundColor = gc.getBackground();
        gc.setAntialias(SWT.ON);
        try {
            if (color1 != null) {
                gc.setBackground(color1);
                // The 7-pixel oval starting at cx - 3 covers cx - 3 to cx + 3, so for bounds 16 at
                // x 0 it spans 5 to 11 around centre 8.
                gc.fillOval(cx - 3, cy - 3, 7, 7);
            }
            gc.setLineWidth(2);
            gc.setForeground(color);
            gc.drawOval(cx - 3, cy - 3, 7, 7);
        } finally {
            // Restored in finally so the shared GC keeps its line width and colours even if a draw
            // call fails.
            gc.setLineWidth(lineWidth);
            gc.setForeground(foregroundColor);
            gc.setBackground(backgroundColor);
        }
    }
}
