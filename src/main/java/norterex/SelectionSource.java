/*
 * Puts an SWT table behind CommitTableView. Setters first record columns, sizes, listeners and
 * actions in fields, and build() creates the table once, wiring SWT listeners to those lists.
 * Multi-select, check boxes, buttons and owner-drawn cells take effect only if set before the
 * first build. The items list matches table rows index for index: refresh rebuilds all rows,
 * re-selects the previously selected items and notifies selection listeners only when the
 * selection changed. With setInput, the given list is read again on each refresh. Items are sorted
 * by the configured columns whenever they are set or reread.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.BusyIndicator;
import com.miratra.richtext.gui.Column;
import com.miratra.richtext.gui.KeyStroke;
import com.miratra.richtext.gui.MenuHost;
import com.miratra.richtext.gui.Section;
import com.miratra.richtext.gui.SelectionTarget;
import com.miratra.richtext.gui.Spacing;
import com.miratra.richtext.gui.TableState;

/**
 * A table of items with columns. It is configured first; its control is made by getControl() or build().
 * With check marks (setMetrics) the checked state of each item comes from the metrics.
 */
public final class SelectionSource implements CommitTableView {
    private final boolean border;
    @NotNull
    private final Composite parent;
    private final List<Column> columns = new ArrayList<>();
    /**
     * Runs in step with columns: entry i says whether column i is shown. Hidden columns get width
     * 0 and cannot be resized.
     */
    private final List<Boolean> visible = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();
    private final List<Action> actions = new ArrayList<>();
    private final List<Listener2> listeners = new ArrayList<>();
    /**
     * Run after every refresh, once the rows are rebuilt.
     */
    private final List<Listener2> refreshCallbacks = new ArrayList<>();
    /**
     * Receive whatever a click on an owner-drawn cell hits.
     */
    private final List<SelectionTarget> targets = new ArrayList<>();
    /**
     * Each becomes a push button in a row under the table. If this list is non-empty at build
     * time, the table and buttons get their own container.
     */
    private final List<ContentComponent> controls = new ArrayList<>();
    /**
     * When set, the table gets check boxes; each row's check state is read from the metrics on
     * refresh and written back on click.
     */
    @Nullable
    private TextMetrics metrics;
    @Nullable
    private ColumnSort[] sortColumns;
    @Nullable
    private TableState state;
    @Nullable
    private Menu menu;
    @Nullable
    private Spacing spacing;
    private boolean headerVisible = true;
    private boolean multiSelect;
    /**
     * Default size request: 5 rows high and 200 pixels wide.
     */
    private int rows = 5;
    private int width = 200;
    @Nullable
    private Composite container;
    @Nullable
    private Table table;
    @Nullable
    private TextColumn textProvider;
    private final List<OwnerDrawColumn> ownerDrawColumns = new ArrayList<>();
    private final List<ViewChangeListener> changeListeners = new ArrayList<>();
    private final List<CloseListener> closeListeners = new ArrayList<>();
    @Nullable
    private AbstractKeyProvider keyProvider;
    @Nullable
    private PreferenceStore settings;
    @Nullable
    private MenuHost menuHost;
    @Nullable
    private BusyIndicator busyIndicator;
    @Nullable
    private ContentComponent contentComponent;
    @Nullable
    private Point minimumSize;
    /**
     * Set by applyPending and cleared by contentChanged; while it is true, the busy indicator is
     * shown.
     */
    private boolean pending;
    /**
     * Nesting depth of beginUpdate and endUpdate calls; redraw is off only while the depth is
     * above zero.
     */
    private int updateDepth;
    /**
     * The list given to setInput, reread by every refresh; setItems clears it.
     */
    @Nullable
    private List<?> input;
    @Nullable
    private Section section;
    private final List<ContentComponent> keyActions = new ArrayList<>();
    /**
     * -1 until setPreferredSize is called; after that it replaces rows times item height as the
     * height hint.
     */
    private int preferredHeight = -1;

    public SelectionSource(boolean border, @NotNull Composite parent) {
        this.border = border;
        this.parent = parent;
    }

    public void addColumn(@NotNull Column column) {
        addColumn(column, true);
    }

    public void addColumn(@NotNull Column column, boolean shown) {
        columns.add(column);
        visible.add(shown);
    }

    public void setMetrics(@Nullable TextMetrics metrics) {
        this.metrics = metrics;
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
        if (table != null) {
            table.setHeaderVisible(headerVisible);
        }
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void enableMultiSelect() {
        setMultiSelect(true);
    }

    /** The size the table asks for: rows lines high, width pixels wide. */
    public void setSize(int rows, int width) {
        this.rows = rows;
        this.width = width;
        // Applies at once only to a built table with GridData; before build, createControl uses
        // the stored values. For example, 10 rows at item height 18 give a height hint of 180,
        // unless a preferred height was set.
        if (table != null && !table.isDisposed() && table.getLayoutData() instanceof GridData) {
            ((GridData) table.getLayoutData()).widthHint = width;
            ((GridData) table.getLayoutData()).heightHint = preferredHeight >= 0 ? preferredHeight : rows * table.getItemHeight();
        }
    }

    public void setInitialSize(int rows, int width) {
        setSize(rows, width);
    }

    public void setColumnWidths(int rows, int width) {
        setSize(rows, width);
    }

    public void setSortColumns(@NotNull ColumnSort[] sortColumns) {
        this.sortColumns = sortColumns;
    }

    public void setColumnSpecs(@NotNull ColumnSpec[] specs) {
        // Each spec becomes an ascending sort on the column whose name equals the spec's title.
        final ColumnSort[] sorts = new ColumnSort[specs.length];
        for (int i = 0; i < specs.length; i++) {
            sorts[i] = new ColumnSort(specs[i].getTitle(), false);
        }
        setSortColumns(sorts);
    }

    public void setState(@Nullable TableState state) {
        this.state = state;
    }

    public void setTableState(@Nullable TableState state) {
        setState(state);
    }

    public void setMenu(@NotNull Menu menu) {
        this.menu = menu;
        if (table != null) {
            table.setMenu(menu);
        }
    }

    /** Runs action when an item is activated (double-click or Enter). */
    public void addAction(@NotNull Action action) {
        actions.add(action);
    }

    public void setDefaultButton(@Nullable Button button, @Nullable Action fallback) {
        // An enabled default button is pressed by sending it a Selection event; a missing,
        // disposed or disabled button makes the fallback run instead, if there is one.
        addAction(() -> {
            if (button != null && !button.isDisposed() && button.isEnabled()) {
                button.notifyListeners(SWT.Selection, new Event());
            }
            else if (fallback != null) {
                fallback.run();
            }
        });
    }

    public void addListener(@NotNull Listener2 listener) {
        listeners.add(listener);
    }

    public void addSelectionListener(@NotNull Listener2 listener) {
        addListener(listener);
    }

    public void addRefreshCallback(@NotNull Listener2 callback) {
        refreshCallbacks.add(callback);
    }

    public void addTarget(@NotNull SelectionTarget target) {
        targets.add(target);
    }

    /** Shows component as a button below the table. */
    public void addControl(@NotNull ContentComponent component) {
        controls.add(component);
    }

    /** Shows action as a button below the table, with spacing before and after it. */
    public void addMenuEntry(@NotNull ContentComponent action, @NotNull Spacing spacing) {
        addControl(action);
        this.spacing = spacing;
    }

    @NotNull
    public Control getControl() {
        return build();
    }

    /** The table, or the composite holding it and the buttons below it. */
    @NotNull
    public Control build() {
        if (table == null) {
            createControl();
        }
        // The container exists only when buttons were added before build; otherwise the bare table
        // is returned.
        return container != null ? container : table;
    }

    @Override
    public void configure() {
        build();
    }

    public void finishSetup() {
        build();
    }

    @NotNull
    public Table getTable() {
        build();
        return table;
    }

    public void setItems(@NotNull List items) {
        // The selection is captured before the items change, so refresh can re-select the same
        // objects, matched by equals, at their new positions. Before build, the items are only
        // stored and sorted; createControl's final refresh shows them.
        final List selected = getSelectedItems();
        input = null;
        this.items.clear();
        this.items.addAll(items);
        sort();
        refresh(selected);
    }

    @NotNull
    public List getItems() {
        return Collections.unmodifiableList(items);
    }

    @NotNull
    public List getRows() {
        return getItems();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Nullable
    public Object getSelectedItem() {
        if (table == null || table.getSelectionIndex() < 0) {
            return null;
        }
        // The row index is also the item index, since refresh adds one row per item in list order.
        return items.get(table.getSelectionIndex());
    }

    @NotNull
    public List getSelectedItems() {
        final List<Object> selected = new ArrayList<>();
        if (table != null) {
            for (int index : table.getSelectionIndices()) {
                selected.add(items.get(index));
            }
        }
        return selected;
    }

    public int getSelectionCount() {
        return table != null ? table.getSelectionCount() : 0;
    }

    public void select(@Nullable Object item) {
        // An item missing from the list clears the selection, and listeners are told in both
        // cases. Before build nothing happens, not even a notification.
        final int index = item != null ? items.indexOf(item) : -1;
        if (table == null) {
            return;
        }
        if (index < 0) {
            table.deselectAll();
        } else {
            table.setSelection(index);
        }
        fireSelectionChanged();
    }

    public void selectFirst() {
        select(items.isEmpty() ? null : items.get(0));
    }

    public boolean getEnabled() {
        return table != null && table.getEnabled();
    }

    public boolean isFocusControl() {
        return table != null && table.isFocusControl();
    }

    public boolean isDrawingAllowed() {
        return table != null && !table.isDisposed() && table.isVisible();
    }

    /** Shows the items again with their current texts and check marks. */
    public void refresh() {
        refresh(getSelectedItems());
    }

    /** Shows the items again, keeping those of selected selected; tells the listeners when that changes the selection. */
    private void refresh(@NotNull List selected) {
        if (table == null || table.isDisposed()) {
            return;
        }
        // With an input list, items are reread from it and sorted again, so changes made to that
        // list show up.
        if (input != null) {
            items.clear();
            items.addAll(input);
            sort();
        }
        // Redraw is off while rows are rebuilt, and the finally block turns it back on even if a
        // text lookup throws.
        table.setRedraw(false);
        try {
            table.removeAll();
            for (Object item : items) {
                final TableItem tableItem = new TableItem(table, SWT.NONE);
                tableItem.setData(item);
                // Without columns, the item's string form fills the table's single implicit
                // column.
                if (columns.isEmpty()) {
                    tableItem.setText(String.valueOf(item));
                }
                for (int i = 0; i < columns.size(); i++) {
                    final String text = getText(columns.get(i), item);
                    tableItem.setText(i, text != null ? text : "");
                }
                if (metrics != null) {
                    tableItem.setChecked(metrics.isChecked(item));
                }
                // The row just added is the last one, so its index is the item count minus one.
                if (selected.contains(item)) {
                    table.select(table.getItemCount() - 1);
                }
            }
        } finally {
            table.setRedraw(true);
        }
        for (Listener2 callback : new ArrayList<>(refreshCallbacks)) {
            callback.notifyChanged();
        }
        // Listeners hear of a change only when the re-selected items differ, for example when a
        // selected item has left the list.
        if (!selected.equals(getSelectedItems())) {
            fireSelectionChanged();
        }
    }

    public void redraw() {
        if (table != null && !table.isDisposed()) {
            table.redraw();
        }
    }

    public void packColumns() {
        if (table != null) {
            for (TableColumn column : table.getColumns()) {
                // Hidden columns keep width 0; only shown columns are packed to their content.
                if (column.getWidth() > 0) {
                    column.pack();
                }
            }
        }
    }

    public void layoutColumns() {
        packColumns();
    }

    public void applyColumns() {
        if (table == null || state == null) {
            return;
        }
        final TableColumn[] tableColumns = table.getColumns();
        // Stored widths apply to shown columns only, with the current width as the default when
        // the state holds none.
        for (int i = 0; i < tableColumns.length; i++) {
            if (visible.get(i)) {
                tableColumns[i].setWidth(state.getWidth(getName(columns.get(i)), tableColumns[i].getWidth()));
            }
        }
    }

    private void createControl() {
        // A container is made only when buttons must sit below the table.
        if (!controls.isEmpty()) {
            container = new Composite(parent, SWT.NONE);
            final GridLayout layout = new GridLayout(1, false);
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            container.setLayout(layout);
        }
        // The style bits follow the configuration: a border if asked, full-row selection, MULTI or
        // SINGLE, and CHECK only when metrics were set before build.
        table = new Table(container != null ? container : parent, (border ? SWT.BORDER : 0) | SWT.FULL_SELECTION | (multiSelect ? SWT.MULTI : SWT.SINGLE)
            | (metrics != null ? SWT.CHECK : 0));
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = width;
        data.heightHint = preferredHeight >= 0 ? preferredHeight : rows * table.getItemHeight();
        // Layout data is attached only when the table sits in a GridLayout, either the container's
        // or the parent's.
        if (container != null || parent.getLayout() instanceof GridLayout) {
            table.setLayoutData(data);
        }
        table.setHeaderVisible(headerVisible);
        if (menu != null) {
            table.setMenu(menu);
        }
        createColumns();
        table.addListener(SWT.Selection, event -> {
            // A click on a check box updates the metrics for that row's item and is not reported
            // as a selection change.
            if (event.detail == SWT.CHECK && metrics != null && event.item != null) {
                final int index = table.indexOf((TableItem) event.item);
                metrics.setChecked(items.get(index), ((TableItem) event.item).getChecked());
                return;
            }
            fireSelectionChanged();
        });
        table.addListener(SWT.DefaultSelection, event -> {
            // Runs a copy of the list, so an action may add or remove actions while they run.
            for (Action action : new ArrayList<>(actions)) {
                action.run();
            }
        });
        table.addListener(SWT.KeyDown, this::runActionForKey);
        if (!controls.isEmpty()) {
            final Composite buttons = new Composite(container, SWT.NONE);
            final RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
            if (spacing != null) {
                rowLayout.marginLeft = spacing.before;
                rowLayout.marginRight = spacing.after;
            }
            buttons.setLayout(rowLayout);
            for (ContentComponent component : controls) {
                final Button button = new Button(buttons, SWT.PUSH);
                button.setText(component.getText());
                // A button runs its component only if the component is enabled at click time.
                button.addListener(SWT.Selection, event -> {
                    if (component.isEnabled()) {
                        component.execute();
                    }
                });
            }
        }
        if (textProvider != null) {
            table.addListener(SWT.KeyDown, this::selectByTypedText);
        }
        // The minimum size set before build goes into the same GridData as the width and height
        // hints.
        if (minimumSize != null) {
            data.minimumWidth = minimumSize.x;
            data.minimumHeight = minimumSize.y;
        }
        // Owner-draw listeners are added only if such columns were registered before build.
        // MeasureItem, EraseItem and PaintItem let each such column size and paint its own cells,
        // and MouseDown reports hits on them.
        if (!ownerDrawColumns.isEmpty()) {
            table.addListener(SWT.MeasureItem, event -> {
                final OwnerDrawColumn column = ownerDrawColumn(event);
                if (column != null) {
                    column.measureCell(event, itemOf(event));
                }
            });
            table.addListener(SWT.EraseItem, event -> {
                if (ownerDrawColumn(event) != null) {
                    // Clearing FOREGROUND stops SWT drawing the cell's text, which the column's
                    // paintCell draws instead.
                    event.detail &= ~SWT.FOREGROUND;
                }
            });
            table.addListener(SWT.MouseDown, this::fireCellClicked);
            table.addListener(SWT.PaintItem, event -> {
                final OwnerDrawColumn column = ownerDrawColumn(event);
                if (column != null) {
                    column.paintCell(event, itemOf(event));
                }
            });
        }
        if (keyProvider != null) {
            table.addListener(SWT.KeyDown, this::selectByKey);
        }
        table.addListener(SWT.Traverse, event -> {
            // Enter is consumed only when close listeners exist; each listener then runs instead
            // of the default traversal.
            if (event.detail == SWT.TRAVERSE_RETURN && !closeListeners.isEmpty()) {
                event.doit = false;
                for (CloseListener listener : new ArrayList<>(closeListeners)) {
                    listener.close();
                }
            }
        });
        table.addListener(SWT.MenuDetect, event -> {
            // With a menu host and a menu, the menu is shown through the host at the event's
            // position instead of natively.
            if (menuHost != null && menu != null) {
                event.doit = false;
                menuHost.showPopup(menu, new Point(event.x, event.y));
            }
        });
        // A load marked pending before build shows the busy indicator as soon as the table exists.
        if (pending && busyIndicator != null) {
            busyIndicator.show(3);
        }
        // Order matters: widths from the table state first, then the settings, which may override
        // them, then the rows.
        applyColumns();
        applySettings();
        refresh();
    }

    private void createColumns() {
        for (int i = 0; i < columns.size(); i++) {
            final Column column = columns.get(i);
            final TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
            tableColumn.setText(getName(column));
            // Shown columns split the width evenly with a 50-pixel floor. Width 200 over 3 columns
            // gives 66 each, and 100 over 4 gives 50; hidden columns get 0.
            tableColumn.setWidth(visible.get(i) ? Math.max(50, width / Math.max(1, columns.size())) : 0);
            tableColumn.setResizable(visible.get(i));
            final int index = i;
            // Each resize of a shown column writes its width to the table state under the column's
            // name.
            tableColumn.addListener(SWT.Resize, event -> {
                if (state != null && visible.get(index)) {
                    state.setWidth(getName(column), tableColumn.getWidth());
                }
            });
        }
    }

    /** Shows one column per spec with the items' texts. */
    @Override
    public void setColumns(@NotNull ColumnSpec[] specs) {
        // Every column is replaced by a text column titled by its spec that shows the item's
        // string form. With a built table, the old table columns are disposed and rebuilt, then
        // the rows are refreshed.
        columns.clear();
        visible.clear();
        for (ColumnSpec spec : specs) {
            addColumn(new TextColumn<Object>(spec.getTitle()) {
                @Override
                public String getText(@NotNull Object value) {
                    return String.valueOf(value);
                }
            });
        }
        if (table != null && !table.isDisposed()) {
            for (TableColumn column : table.getColumns()) {
                column.dispose();
            }
            createColumns();
            refresh();
        }
    }

    @NotNull
    @Override
    public List<Column> getColumns() {
        return Collections.unmodifiableList(columns);
    }

    @Override
    public boolean isSorted() {
        return sortColumns != null && sortColumns.length > 0;
    }

    @Override
    public void setPreferredSize(@NotNull Point size) {
        width = size.x;
        preferredHeight = size.y;
        if (table != null && table.getLayoutData() instanceof GridData) {
            ((GridData) table.getLayoutData()).widthHint = size.x;
            ((GridData) table.getLayoutData()).heightHint = size.y;
        }
    }

    @Override
    public void setSection(@Nullable Section section) {
        this.section = section;
    }

    @Override
    public void setDefaultAction(@NotNull ContentComponent action) {
        addAction(action::onClick);
    }

    /** Runs the action when its key stroke is pressed in the table. */
    @Override
    public void registerAction(@NotNull ContentComponent action) {
        keyActions.add(action);
    }

    /** Shows the items of the list; refresh() shows its changes. */
    @Override
    public void setInput(@NotNull List<?> items) {
        setItems(items);
        // Set after setItems, since setItems clears it. The first display comes from setItems, and
        // later refreshes reread this list.
        input = items;
    }

    @NotNull
    @Override
    public List<?> getSelection() {
        return getSelectedItems();
    }

    @Override
    public void setSelection(@NotNull Collection<?> items) {
        selectItems(items);
    }

    @Override
    public void select(@NotNull Collection<?> items) {
        selectItems(items);
    }

    @Override
    public void showItems(@NotNull Collection<?> items) {
        if (table == null) {
            return;
        }
        // Scrolls to the first of the given items that is in the list, then stops.
        for (Object item : items) {
            final int index = this.items.indexOf(item);
            if (index >= 0) {
                table.showItem(table.getItem(index));
                return;
            }
        }
    }

    @Override
    public void selectAndShow(@NotNull Collection<?> items) {
        selectItems(items);
        showItems(items);
    }

    @Override
    public void addDragSource(int operations, @NotNull Transfer[] transfers, @NotNull DragSourceListener listener) {
        // getTable builds the control if needed, so a drag source can be added before the view is
        // shown.
        final DragSource source = new DragSource(getTable(), operations);
        source.setTransfer(transfers);
        source.addDragListener(listener);
    }

    private void runActionForKey(@NotNull Event event) {
        // Only modifier bits are compared, and they must match exactly: a stroke for Ctrl+S does
        // not fire on Ctrl+Shift+S. The first matching action consumes the key.
        final int modifiers = event.stateMask & SWT.MODIFIER_MASK;
        for (ContentComponent action : new ArrayList<>(keyActions)) {
            final KeyStroke keyStroke = action.getKeyStroke();
            if (keyStroke != null && keyStroke.getKeyCode() == event.keyCode && keyStroke.getModifiers() == modifiers) {
                event.doit = false;
                action.onClick();
                return;
            }
        }
    }

    public void addPart(@NotNull Column column) {
        addColumn(column);
    }

    public void addPart(@NotNull Column column, boolean shown) {
        addColumn(column, shown);
    }

    public void addPart(@NotNull OwnerDrawColumn column) {
        setRenderer(column);
    }

    public void addPart(@NotNull AbstractKeyProvider keyProvider) {
        setKeyProvider(keyProvider);
    }

    public void addPart(@NotNull PreferenceStore settings) {
        bindSettings(settings);
    }

    /** Runs the action when Enter is pressed in the table. */
    public void addPart(@NotNull Runnable action) {
        // Enter then runs the action through the close listeners of the Traverse handler.
        setCloseListener(action::run);
    }

    public void addCallback(@NotNull Callback callback) {
        setDefaultAction(callback);
    }

    /** Shows the column's cells as the column paints them. */
    public void setRenderer(@NotNull OwnerDrawColumn column) {
        // The column is also added as a normal column, so event.index finds it in columns for
        // owner drawing.
        ownerDrawColumns.add(column);
        addColumn(column);
    }

    /** Jumps to the row whose key holds the text typed into the table. */
    public void setKeyProvider(@NotNull AbstractKeyProvider keyProvider) {
        // A listener is installed here only when the first provider arrives after build; before
        // build, createControl adds it. A later provider simply replaces the one the listener
        // reads.
        final boolean install = this.keyProvider == null && table != null;
        this.keyProvider = keyProvider;
        if (install) {
            table.addListener(SWT.KeyDown, this::selectByKey);
        }
    }

    /** Keeps the column widths and shown columns in the settings. */
    public void bindSettings(@NotNull PreferenceStore settings) {
        // Applied at once to a built table; otherwise createControl applies it.
        this.settings = settings;
        if (table != null) {
            applySettings();
        }
    }

    public void setDefaultAction(@NotNull Callback callback) {
        addAction(callback::invoke);
    }

    /** Runs the listener when Enter is pressed in the table. */
    public void setCloseListener(@NotNull CloseListener listener) {
        closeListeners.add(listener);
    }

    @Override
    public boolean isDisposed() {
        return table != null && table.isDisposed();
    }

    @Override
    public void setMinimumSize(@NotNull Point size) {
        minimumSize = size;
        if (table != null && table.getLayoutData() instanceof GridData) {
            ((GridData) table.getLayoutData()).minimumWidth = size.x;
            ((GridData) table.getLayoutData()).minimumHeight = size.y;
        }
    }

    @Override
    public void setMenuHost(@NotNull MenuHost menuHost) {
        this.menuHost = menuHost;
    }

    @Override
    public void setBusyIndicator(@NotNull BusyIndicator indicator) {
        this.busyIndicator = indicator;
        if (pending && table != null) {
            indicator.show(3);
        }
    }

    @Override
    public void setContentComponent(@Nullable ContentComponent component) {
        // The component replaces the previous one at the front of the button list; it appears as a
        // button only if set before build.
        if (contentComponent != null) {
            controls.remove(contentComponent);
        }
        contentComponent = component;
        if (component != null) {
            controls.add(0, component);
        }
    }

    @Override
    public void addTableListener(@NotNull Listener2 listener) {
        addListener(listener);
    }

    @Override
    public void addChangeListener(@NotNull ViewChangeListener listener) {
        changeListeners.add(listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getSelectionIndex() {
        return table != null ? table.getSelectionIndex() : -1;
    }

    @Override
    public void selectItem(@NotNull Subscription item) {
        select(item);
    }

    @Override
    public void selectItems(@NotNull Collection selection) {
        if (table == null) {
            return;
        }
        final List<Integer> indices = new ArrayList<>();
        for (Object item : selection) {
            final int index = items.indexOf(item);
            if (index >= 0) {
                indices.add(index);
            }
        }
        final int[] rows = new int[indices.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = indices.get(i);
        }
        table.setSelection(rows);
        fireSelectionChanged();
    }

    @Override
    public void focusItem(@NotNull Subscription item) {
        final int index = items.indexOf(item);
        if (table != null && index >= 0) {
            table.showItem(table.getItem(index));
        }
    }

    @Override
    public void beginUpdate() {
        // Redraw goes off only at the outermost begin, so two nested begins need two ends. The
        // depth still counts while no table exists.
        if (updateDepth++ == 0 && table != null) {
            table.setRedraw(false);
        }
    }

    @Override
    public void endUpdate() {
        // An end at depth 0 is ignored, so the counter never goes negative.
        if (updateDepth > 0 && --updateDepth == 0 && table != null) {
            table.setRedraw(true);
        }
    }

    @Override
    public void applyPending() {
        pending = true;
    }

    @Override
    public void contentChanged() {
        // Ending a pending load hides the busy indicator once; change listeners are told on every
        // call.
        if (pending) {
            pending = false;
            if (busyIndicator != null) {
                busyIndicator.hide();
            }
        }
        for (ViewChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.onViewChanged();
        }
    }

    @Override
    public void update() {
        if (table != null && !table.isDisposed()) {
            table.update();
        }
    }

    @Nullable
    private OwnerDrawColumn ownerDrawColumn(@NotNull Event event) {
        // An event index beyond the registered columns yields null, as does a column that is not
        // owner-drawn.
        final Column column = event.index < columns.size() ? columns.get(event.index) : null;
        return column instanceof OwnerDrawColumn ? (OwnerDrawColumn) column : null;
    }

    @NotNull
    private Object itemOf(@NotNull Event event) {
        return items.get(table.indexOf((TableItem) event.item));
    }

    private void applySettings() {
        if (settings == null || table == null) {
            return;
        }
        final PreferenceStore store = settings;
        final TableColumn[] tableColumns = table.getColumns();
        for (int i = 0; i < tableColumns.length; i++) {
            final String name = getName(columns.get(i));
            // Per column, the keys name.visible and name.width hold the shown flag and the width;
            // a column named Date reads Date.visible and Date.width. Stored values override the
            // current ones, which serve as defaults.
            final boolean shown = store.getBoolean(name + ".visible", visible.get(i));
            visible.set(i, shown);
            tableColumns[i].setResizable(shown);
            tableColumns[i].setWidth(shown ? store.getInt(name + ".width", tableColumns[i].getWidth()) : 0);
            final TableColumn tableColumn = tableColumns[i];
            final int index = i;
            tableColumn.addListener(SWT.Resize, event -> {
                // Width changes of shown columns are written back, but a width of 0 is not stored.
                if (visible.get(index) && tableColumn.getWidth() > 0) {
                    store.setInt(name + ".width", tableColumn.getWidth());
                }
            });
        }
    }

    private void selectByKey(@NotNull Event event) {
        // Control characters below space are left to the table, as is any key while the list is
        // empty.
        if (keyProvider == null || event.character < ' ' || items.isEmpty()) {
            return;
        }
        // Passes the current row, or 0 with none selected, along with the typed character and the
        // event time. A negative result leaves the key to the table.
        final int index = keyProvider.findNext(items, Math.max(0, table.getSelectionIndex()), event.character, event.time);
        if (index >= 0) {
            table.setSelection(index);
            table.showSelection();
            fireSelectionChanged();
            event.doit = false;
        }
    }

    /** Shows one column with the provider's title and texts. */
    public void setLabelProvider(@NotNull ColumnLabelProvider provider) {
        addColumn(new TextColumn<Object>(provider.getTitle()) {
            @Override
            public String getText(@NotNull Object value) {
                return provider.getText(value);
            }
        });
    }

    /** Presses the dialog's OK button when an item is activated. */
    public void setToolBar(@NotNull BaseDialog.ButtonBar buttonBar) {
        addAction(buttonBar::pressOk);
    }

    public void setTextProvider(@NotNull TextColumn textProvider) {
        final boolean install = this.textProvider == null && table != null;
        this.textProvider = textProvider;
        if (install) {
            table.addListener(SWT.KeyDown, this::selectByTypedText);
        }
    }

    @SuppressWarnings("unchecked")
    private void selectByTypedText(@NotNull Event event) {
        // Only the single typed letter or digit is matched, case-insensitively, against the start
        // of each item's text.
        if (textProvider == null || !Character.isLetterOrDigit(event.character) || items.isEmpty()) {
            return;
        }
        final String prefix = String.valueOf(event.character).toLowerCase();
        final int start = Math.max(0, table.getSelectionIndex());
        // The search starts at the row after the current one and wraps: with 5 items and row 3
        // selected it checks rows 4, 0, 1, 2, 3. The first match is selected and consumes the key.
        for (int i = 1; i <= items.size(); i++) {
            final int index = (start + i) % items.size();
            final String text = textProvider.getText(items.get(index));
            if (text != null && text.toLowerCase().startsWith(prefix)) {
                table.setSelection(index);
                table.showSelection();
                fireSelectionChanged();
                event.doit = false;
                return;
            }
        }
    }

    private void fireSelectionChanged() {
        // Notifies a copy, so listeners may add or remove listeners while being notified.
        for (Listener2 listener : new ArrayList<>(listeners)) {
            listener.notifyChanged();
        }
    }

    /** Hands what a click on an owner-drawn cell hits (a lane's commit, a link) to the targets. */
    private void fireCellClicked(@NotNull Event event) {
        // A click below the last row hits no item and is ignored.
        final TableItem item = table.getItem(new Point(event.x, event.y));
        if (item == null) {
            return;
        }
        for (int i = 0; i < columns.size(); i++) {
            final Rectangle bounds = item.getBounds(i);
            // The point passed to hitTest is relative to the cell's top-left corner, and every
            // non-null hit goes to all targets.
            if (bounds.contains(event.x, event.y) && columns.get(i) instanceof com.miratra.richtext.gui.ToolTipProvider) {
                final Object hit = ((com.miratra.richtext.gui.ToolTipProvider) columns.get(i)).hitTest(items.get(table.indexOf(item)),
                                                                                                       new Point(event.x - bounds.x, event.y - bounds.y));
                if (hit != null) {
                    for (SelectionTarget target : new ArrayList<>(targets)) {
                        target.onSelected(hit);
                    }
                }
            }
        }
    }

    private void sort() {
        if (sortColumns == null) {
            return;
        }
        // Chains case-insensitive text comparators in the given order, each reversed if
        // descending. Names that match no column are skipped, and if none match, the order is left
        // as it is.
        Comparator<Object> order = null;
        for (ColumnSort sort : sortColumns) {
            final Column column = findColumn(sort.getColumn());
            if (column == null) {
                continue;
            }
            // A null cell text compares as the string "null".
            Comparator<Object> next = Comparator.comparing(item -> String.valueOf(getText(column, item)), String.CASE_INSENSITIVE_ORDER);
            if (sort.isDescending()) {
                next = next.reversed();
            }
            order = order == null ? next : order.thenComparing(next);
        }
        if (order != null) {
            // List.sort is stable, so items that compare equal keep their previous order.
            items.sort(order);
        }
    }

    @Nullable
    private Column findColumn(@NotNull String name) {
        for (Column column : columns) {
            if (name.equals(getName(column))) {
                return column;
            }
        }
        return null;
    }

    @NotNull
    private static String getName(@NotNull Column column) {
        // The name comes from the first matching column kind, falling back to the column's string
        // form.
        if (column instanceof TextColumn) {
            return ((TextColumn) column).getName();
        }
        if (column instanceof OwnerDrawColumn) {
            return ((OwnerDrawColumn) column).getName();
        }
        if (column instanceof AbstractColumn) {
            return ((AbstractColumn) column).getHeader();
        }
        return column instanceof ColumnBase ? ((ColumnBase) column).getName() : column.toString();
    }

    @Nullable
    private static String getText(@NotNull Column column, @Nullable Object item) {
        // Owner-drawn columns give text only if they also provide styled text; otherwise they
        // return an empty string, so they sort all items as equal.
        if (column instanceof OwnerDrawColumn) {
            return column instanceof com.miratra.richtext.gui.StyledTextProvider && item != null
                ? ((com.miratra.richtext.gui.StyledTextProvider) column).getCellText(item) : "";
        }
        if (column instanceof TextColumn && item != null) {
            return ((TextColumn) column).getText(item);
        }
        if (column instanceof AbstractColumn && item != null) {
            // A styled cell is filled into a scratch buffer, and its plain text is taken.
            final com.miratra.richtext.gui.StyledTextImpl text = new com.miratra.richtext.gui.StyledTextImpl();
            ((AbstractColumn) column).fillCell(item, text);
            return text.getText();
        }
        // Any other case, including a null item in a text or styled column, goes here: a
        // ColumnBase formats the value, and anything else uses its string form.
        return column instanceof ColumnBase ? ((ColumnBase) column).formatValue(item) : String.valueOf(item);
    }
}
