/*
 * Draws a node marker as two filled circles centred in the cell: a 9-pixel disc in the first color
 * with a 5-pixel disc in the second on top, then restores the GC background.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

final class DotNodeShape
        extends NodeShape {
    @Override
    public void draw(GC gc, int bounds, int x, int y, Color color, Color color1) {
        int half = bounds / 2;
        int cx = x + half;
        int cy = y + half;
        gc.setAntialias(SWT.ON);
        Color backgroundColor = gc.getBackground();

        try {
            gc.setBackground(color);
            // With bounds 16 at 0,0 the centre is 8,8, so the outer disc starts at 4,4 and the
            // inner one at 6,6.
            gc.fillOval(cx - 4, cy - 4, 9, 9);
            gc.setBackground(color1);
            gc.fillOval(cx - 2, cy - 2, 5, 5);
        } finally {
            gc.setBackground(backgroundColor);

        }

    }

}
