/*
 * Receives the color, line width, selection and highlight state that a color scheme applies when
 * styling.
 */
package norterex;

import org.eclipse.swt.graphics.Color;

public interface StyleTarget {
    void setColor(Color color);

    void setLineWidth(int lineWidth);

    void setSelected(boolean selected);

    void setHighlighted(boolean highlighted);
}
