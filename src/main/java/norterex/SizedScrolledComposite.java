/*
 * A scrolled composite whose preferred size never depends on its content, so parent layouts get a
 * fixed default unless they pass explicit hints.
 */
package norterex;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class SizedScrolledComposite
        extends ScrolledComposite {
    final DetailsPanel owner;

    SizedScrolledComposite(DetailsPanel detailsPanel, Composite parent, int style) {
        super(parent, style);
        this.owner = detailsPanel;
    }

    @Override
    public Point computeSize(int preferredWidth, int preferredHeight, boolean layoutChildren) {
        // A hint of -1 (SWT.DEFAULT) falls back to 200 wide or 100 high, so computeSize(-1, 50,
        // true) gives (200, 50).
        return new Point(preferredWidth == -1 ? 200 : preferredWidth, preferredHeight == -1 ? 100 : preferredHeight);
    }
}
