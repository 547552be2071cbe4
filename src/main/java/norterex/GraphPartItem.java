/*
 * Base for items of a graph that render either as an image for a device or as styled text, each
 * carrying a data object fixed at construction.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

public abstract class GraphPartItem {
    private final Object data;

    public abstract Image createImage(PaintTarget paintTarget, Device device);

    public abstract void appendText(StyledTextBuilder textBuilder);

    protected GraphPartItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return this.data;
    }

}
