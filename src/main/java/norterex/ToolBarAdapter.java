/*
 * Wraps an SWT toolbar, remembering the items bound to actions and refreshing their enabled state
 * from the last handler bound.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

public final class ToolBarAdapter {
    private final ToolBar toolBar;
    private final boolean showText;
    private final List<ToolItem> items = new ArrayList<ToolItem>();
    private ActionHandler handler;

    public ToolBarAdapter(@NotNull ToolBar toolBar, boolean showText) {
        this.toolBar = toolBar;
        this.showText = showText;
    }

    @NotNull
    public ToolBar getToolBar() {
        return toolBar;
    }

    public boolean isShowText() {
        return showText;
    }

    void bind(@NotNull ToolItem item, @NotNull ActionHandler handler) {
        // Only the most recent handler is kept; refresh uses it for every item.
        this.handler = handler;
        items.add(item);
    }

    /** Disposes the items made so far, for the toolbar to be filled again. */
    public void clear() {
        // Disposes every item on the toolbar, including separators, which are not tracked in
        // items.
        for (ToolItem item : toolBar.getItems()) {
            item.dispose();
        }
        items.clear();
    }

    public void refresh() {
        // Nothing to do before any item is bound or once the toolbar is disposed.
        if (handler == null || toolBar.isDisposed()) {
            return;
        }
        for (ToolItem item : items) {
            // Each item's data holds its ActionId; an item whose action the handler no longer has
            // is disabled.
            final ContentComponent action = handler.getAction((ActionId) item.getData());
            item.setEnabled(action != null && action.isEnabled());
        }
    }
}
