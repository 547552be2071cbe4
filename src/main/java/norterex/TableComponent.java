package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.miratra.richtext.gui.KeyStroke;
import com.miratra.richtext.gui.Section;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A table showing a list of items, one row each, with its actions, selection and drag source.
public final class TableComponent {

  private final boolean multiSelect;
  @NotNull
  private final Composite parent;
  private final List<ColumnSpec> columns = new ArrayList<ColumnSpec>();
  private final List<ContentComponent> actions = new ArrayList<ContentComponent>();
  private final List<Runnable> selectionListeners = new ArrayList<Runnable>();
  private List<?> input = Collections.emptyList();
  @Nullable
  private Table table;
  @Nullable
  private Section section;
  @Nullable
  private ContentComponent defaultAction;

  public TableComponent(boolean multiSelect, @NotNull Composite parent) {
    this.multiSelect = multiSelect;
    this.parent = parent;
  }

  public void configure() {
    if (table != null) {
      return;
    }
    final Table control = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | (multiSelect ? SWT.MULTI : SWT.SINGLE));
    control.setHeaderVisible(false);
    control.addListener(SWT.Selection, event -> fireSelectionChanged());
    control.addListener(SWT.DefaultSelection, event -> {
      if (defaultAction != null) {
        defaultAction.onClick();
      }
    });
    control.addListener(SWT.KeyDown, this::runActionForKey);
    control.addListener(SWT.Resize, event -> fitColumns());
    table = control;
    createColumns();
    refresh();
  }

  @NotNull
  public Table getTable() {
    configure();
    return table;
  }

  @NotNull
  public Control getControl() {
    return getTable();
  }

  public void setPreferredSize(@NotNull Point size) {
    getTable().setSize(size);
  }

  public void setSection(@Nullable Section section) {
    this.section = section;
  }

  @Nullable
  public Section getSection() {
    return section;
  }

  public void setColumns(@NotNull ColumnSpec[] specs) {
    columns.clear();
    columns.addAll(Arrays.asList(specs));
    if (table != null) {
      for (final TableColumn column : table.getColumns()) {
        column.dispose();
      }
      createColumns();
      refresh();
    }
  }

  @NotNull
  public List<ColumnSpec> getColumns() {
    return Collections.unmodifiableList(columns);
  }

  public boolean isSorted() {
    return table != null && table.getSortColumn() != null;
  }

  public void setMenu(@Nullable Menu menu) {
    getTable().setMenu(menu);
  }

  public void setDefaultAction(@Nullable ContentComponent action) {
    defaultAction = action;
  }

  public void registerAction(@NotNull ContentComponent action) {
    actions.add(action);
  }

  public void addSelectionListener(@NotNull Runnable listener) {
    selectionListeners.add(listener);
  }

  public void setInput(@NotNull List<?> items) {
    input = items;
    refresh();
  }

  public void refresh() {
    if (table == null || table.isDisposed()) {
      return;
    }
    final List<?> selected = getSelection();
    table.setRedraw(false);
    try {
      table.setItemCount(input.size());
      for (int i = 0; i < input.size(); i++) {
        table.getItem(i).setText(String.valueOf(input.get(i)));
      }
      select(selected);
    }
    finally {
      table.setRedraw(true);
    }
  }

  @NotNull
  public List<?> getSelection() {
    if (table == null || table.isDisposed()) {
      return Collections.emptyList();
    }
    final List<Object> selected = new ArrayList<Object>();
    for (final int index : table.getSelectionIndices()) {
      if (index < input.size()) {
        selected.add(input.get(index));
      }
    }
    return selected;
  }

  public void setSelection(@NotNull Collection<?> items) {
    select(items);
  }

  public void select(@NotNull Collection<?> items) {
    final Table control = getTable();
    final List<Integer> indices = new ArrayList<Integer>();
    for (final Object item : items) {
      final int index = input.indexOf(item);
      if (index >= 0) {
        indices.add(index);
      }
    }
    final int[] rows = new int[indices.size()];
    for (int i = 0; i < rows.length; i++) {
      rows[i] = indices.get(i);
    }
    control.setSelection(rows);
    fireSelectionChanged();
  }

  public void showItems(@NotNull Collection<?> items) {
    final Table control = getTable();
    for (final Object item : items) {
      final int index = input.indexOf(item);
      if (index >= 0) {
        control.showItem(control.getItem(index));
        return;
      }
    }
  }

  public void selectAndShow(@NotNull Collection<?> items) {
    select(items);
    showItems(items);
  }

  public void addDragSource(int operations, @NotNull Transfer[] transfers, @NotNull DragSourceListener listener) {
    final DragSource source = new DragSource(getControl(), operations);
    source.setTransfer(transfers);
    source.addDragListener(listener);
  }

  private void createColumns() {
    for (int i = 0; i < columns.size(); i++) {
      new TableColumn(table, SWT.LEFT);
    }
    fitColumns();
  }

  private void fitColumns() {
    if (table == null || table.getColumnCount() == 0) {
      return;
    }
    final int width = table.getClientArea().width / table.getColumnCount();
    for (final TableColumn column : table.getColumns()) {
      column.setWidth(width);
    }
  }

  private void fireSelectionChanged() {
    for (final Runnable listener : selectionListeners) {
      listener.run();
    }
  }

  private void runActionForKey(@NotNull Event event) {
    final int modifiers = event.stateMask & SWT.MODIFIER_MASK;
    for (final ContentComponent action : actions) {
      final KeyStroke keyStroke = action.getKeyStroke();
      if (keyStroke != null && keyStroke.getKeyCode() == event.keyCode && keyStroke.getModifiers() == modifiers) {
        event.doit = false;
        action.onClick();
        return;
      }
    }
  }
}
