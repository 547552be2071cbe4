/*
 * Declares the colors used to paint a graph: cell, row, text and selection colors and a default,
 * plus styling of a LaneLink onto a StyleTarget, with device setup and disposal.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

public interface ColorScheme {
    void initialize(Device device);

    void dispose();

    void applyStyle(LaneLink link, List list, boolean selected, boolean highLighted, StyleTarget target);

    Color getCellColor(GraphItem graphItem, RefInfo ref, boolean withRef);

    Color getRowColor(GraphItem graphItem, boolean renderSelection);

    Color getTextColor(GraphItem graphItem, boolean highLighted, boolean renderSelection);

    Color getSelectionColor(boolean startPoint);

    Color getDefaultColor();

    boolean isDrawingEnabled();
}
