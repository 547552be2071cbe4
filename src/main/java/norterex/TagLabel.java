/*
 * Tooltip item for a text part: it supplies no image and delegates its text to the wrapped
 * TextPart.
 */
package norterex;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import com.miratra.richtext.gui.StyledTextBuilder;

class TagLabel extends GraphPartItem {

    final TextPart ref;
    final GraphRow graph;

    TagLabel(GraphRow graph, Object value, TextPart part) {
        super(value);
        this.graph = graph;
        this.ref = part;
    }

    @Override
    public Image createImage(PaintTarget paintTarget, Device device) {
        if (paintTarget == null) {
            // Both arguments are validated even though the result is always null, keeping the
            // non-null contract consistent with the other items.
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (device == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        return null;
    }

    @Override
    public void appendText(StyledTextBuilder builder) {
        if(builder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // The text, including any styling, is produced entirely by the TextPart; this class
            // adds nothing around it.
            ref.appendText(builder);
        }
    }
}
