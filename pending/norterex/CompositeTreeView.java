/*
 * Builds a tree view that puts two panes of its own, a leading one and a trailing one, in front of
 * whatever items a caller passes to createControl. The constructor makes both panes over the
 * view's own selection provider and the host's control, then installs list drag and drop on the
 * context.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.richtext.gui.KeyStroke;

public final class CompositeTreeView extends BaseTreeView {
    public static final KeyStroke NEXT_KEY = KeyStroke.of(65536, 16777218);
    public static final KeyStroke PREV_KEY = KeyStroke.of(65536, 16777217);
    private final ViewPane firstPane;
    private final ViewPane secondPane;

    public CompositeTreeView(ViewContext context, ViewSettings settings) {
        super(context, settings);
        // These checks run only after super has already received both arguments.
        if(context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(settings == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            Control control = context.getHost().getControl();
            SelectionProvider selectionProvider = this.getSelectionProvider();
            this.firstPane = new LeadingPane(selectionProvider, this, control);
            this.secondPane = new TrailingPane(selectionProvider, this, control);
            ListDndSetup.install(context);
        }
    }

    @Override
    public Control createControl(List items, Composite parent) {
        if(parent == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            // Sized for the caller's items plus the two panes; items itself is not checked, so a
            // null list fails here with NullPointerException.
            ArrayList allItems = new ArrayList(items.size() + 2);
            allItems.add(this.firstPane);
            allItems.add(this.secondPane);
            allItems.addAll(items);
            return super.createControl(allItems, parent);
        }
    }
}
