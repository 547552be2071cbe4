/*
 * Graph part for a row message that takes its data from the row style's graph item. Both methods
 * check their arguments for null; createImage then returns null and appendText adds no text.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

class RowMessageItem
        extends GraphPartItem {
    public RowMessageItem(RowStyle rowStyle) {
        // rowStyle and its graph item must be non-null, or construction fails with
        // NullPointerException.
        super(rowStyle.getGraphItem().getData());
    }

    @Override
    public Image createImage(PaintTarget paintTarget, Device device) {
        if (paintTarget == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (device == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            return null;
        }
    }

    @Override
    public void appendText(StyledTextBuilder textBuilder) {
        if (textBuilder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }
}
