/*
 * Builds the flat tool bar of the blame window. The constructor lists four commit navigation
 * actions, then two line actions, then compare and log, with a separator call between groups. fill
 * later binds those entries to a handler that resolves the ids, so it needs the view, or another
 * handler, to exist already, as in AnnotateFrame. refresh forwards to the adapter.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

public final class AnnotateToolBar {
    private final ToolBarAdapter adapter;
    private final ToolbarBuilder builder = new ToolbarBuilder();

    public AnnotateToolBar(@NotNull Composite parent) {
        adapter = new ToolBarAdapter(new ToolBar(parent, SWT.FLAT | SWT.RIGHT), true);
        builder.add(HistoryMenus.commitFirstAction);
        builder.add(HistoryMenus.commitPreviousAction);
        builder.add(HistoryMenus.commitNextAction);
        builder.add(HistoryMenus.commitLastAction);
        builder.setSeparator(true);
        builder.add(HistoryMenus.commitPrecedingLineAction);
        builder.add(HistoryMenus.undoGotoAction);
        builder.setSeparator(true);
        builder.add(HistoryMenus.compareAction);
        builder.add(HistoryMenus.logAction);
    }

    @NotNull
    public ToolBar getControl() {
        return adapter.getToolBar();
    }

    public void fill(@NotNull ActionHandler handler) {
        // The entries listed in the constructor become real tool items only here, through the
        // handler.
        builder.add(adapter, handler);
    }

    public void refresh() {
        adapter.refresh();
    }
}
