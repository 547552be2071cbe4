/*
 * Base column provider whose cell presentation is fixed to a single image; subclasses only supply
 * that image through createImage.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

import com.miratra.richtext.gui.CellPresentation;
import com.miratra.richtext.gui.CellPresentations;

/**
 * Implements cell rendering for a single image.
 *
 */
public abstract class ImageColumnProvider extends ColumnProvider {
    /**
     * Called on every getPresentation call after both arguments are checked, and its result is
     * wrapped as is by CellPresentations.ofImage.
     */
    protected abstract Image createImage(TreeNode node, RowContext context);

    @Override
    public final CellPresentation getPresentation(TreeNode node, RowContext context) {
        if(node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(context == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            return CellPresentations.ofImage(this.createImage(node, context));
        }
    }
}
