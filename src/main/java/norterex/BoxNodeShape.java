/*
 * Draws a node marker as a small square outline centred in a cell of the given size, stroked 2
 * pixels wide in the first color; with a null color nothing is drawn and the second color is not
 * used.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

final class BoxNodeShape
        extends NodeShape {

    @Override
    public void draw(GC gc, int bounds, int x, int y, Color color, Color color1) {
        int half = bounds / 2;
        int cx = x + half;
        if (color == null) {

        } else {
            // Line width and foreground are saved so the finally block restores them for later
            // drawing on the same GC.
            int lineWidth = gc.getLineWidth();
            Color foregroundColor = gc.getForeground();

            try {
                gc.setLineWidth(2);
                int cy = y + half;
                // With bounds 16 at 0,0 the centre is 8,8, so the corners run from 5,5 to 12,12.
                int[] points = new int[]{cx - 3, cy - 3, cx + 4, cy - 3, cx + 4, cy + 4, cx - 3, cy + 4};
                gc.setForeground(color);
                gc.drawPolygon(points);
            } finally {
                gc.setLineWidth(lineWidth);
                gc.setForeground(foregroundColor);

            }

        }
    }
}
