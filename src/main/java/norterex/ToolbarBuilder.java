/*
 * Keeps the ordered action ids of a toolbar, with null marking a separator, and creates SWT tool
 * items from them. Once a ToolbarConfig is attached with store, its saved list replaces the
 * entries if non-empty, and every later setEntries writes back to it with "-" standing for a
 * separator. The add method turns the entries into items, wires each one to run its action and
 * refresh enablement, and binds it to the adapter.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ToolbarBuilder {
    private static final String SEPARATOR = "-";
    private final List<ActionId> entries = new ArrayList<ActionId>();
    private boolean visible = true;
    @Nullable
    private ToolbarConfig stored;

    public void add(@NotNull ActionId id) {
        entries.add(id);
    }

    public void setSeparator(boolean line) {
        // Adds a separator only after a real entry, so this method never adds a leading separator
        // or two in a row.
        if (!entries.isEmpty() && entries.get(entries.size() - 1) != null) {
            entries.add(null);
        }
    }

    @NotNull
    public List<ActionId> getEntries() {
        return new ArrayList<ActionId>(entries);
    }

    public void setEntries(@NotNull List<ActionId> ids) {
        entries.clear();
        entries.addAll(ids);
        if (stored != null) {
            final List<String> actions = new ArrayList<String>();
            for (final ActionId id : ids) {
                // Null ids are written as "-" so that store turns them back into separators.
                actions.add(id == null ? SEPARATOR : id.getValue());
            }
            stored.setActions(actions);
        }
    }

    /** Takes the stored entries when there are any, and keeps the stored ones up to date from then on. */
    public void store(@NotNull ToolbarConfig config) {
        final List<String> actions = config.getActions();
        // An empty stored list keeps the entries added so far.
        if (!actions.isEmpty()) {
            entries.clear();
            for (final String action : actions) {
                entries.add(action.equals(SEPARATOR) ? null : ActionId.of(action));
            }
        }
        // From here on setEntries also updates this config.
        stored = config;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void add(@NotNull ToolBarAdapter adapter, @NotNull ActionHandler handler) {
        final ToolBar toolBar = adapter.getToolBar();
        for (final ActionId id : entries) {
            if (id == null) {
                new ToolItem(toolBar, SWT.SEPARATOR);
                continue;
            }

            final ActionItem item = handler.getItem(id);
            // Ids the handler has no item for are left off the toolbar.
            if (item == null) {
                continue;
            }

            final ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
            toolItem.setData(id);
            if (item.getIcon() != null) {
                toolItem.setImage(item.getIcon());
            }
            // Text is set when the adapter asks for it or when there is no icon, so no item is
            // left blank.
            if (adapter.isShowText() || item.getIcon() == null) {
                toolItem.setText(item.getToolbarText());
            }
            toolItem.setToolTipText(item.getDescription());
            toolItem.addListener(SWT.Selection, event -> {
                final ContentComponent action = handler.getAction(id);
                // Enablement is checked again at click time, since it may have changed since the
                // last refresh; afterwards every item is refreshed.
                if (action != null && action.isEnabled()) {
                    action.execute();
                }
                adapter.refresh();
            });
            adapter.bind(toolItem, handler);
        }
        // Sets the initial enabled states once all items exist.
        adapter.refresh();
    }
}
