/*
 * Tracks the selection of a TableModel's component and keeps the enabled state of the registered
 * TableSelectionActions current. create hooks update to both the component's selection events and
 * the item list's change events, so every action checks itself again after either kind of change.
 * The private constructor leaves create as the only way to build one.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The selected items of a table model; the actions registered with it follow the selection.
public final class TableSelection {

  private final TableModel model;
  private final List<TableSelectionAction> actions = new ArrayList<TableSelectionAction>();

  private TableSelection(@NotNull TableModel model) {
    this.model = model;
  }

  @NotNull
  public static TableSelection create(@NotNull TableModel model) {
    final TableSelection selection = new TableSelection(model);
    model.getComponent().addSelectionListener(selection::update);
    model.getItems().addChangeListener(selection::update);
    return selection;
  }

  public void register(@NotNull TableSelectionAction action) {
    actions.add(action);
    // Checked at once, so the action starts in the right state before any event arrives.
    action.updateEnabled();
  }

  @NotNull
  public List<?> getSelectedItems() {
    return model.getComponent().getSelection();
  }

  public int getSelectionCount() {
    return getSelectedItems().size();
  }

  public int getIndexAfterSelection() {
    final ItemList items = model.getItems();
    // Ends as the highest list index among the selected items. For example, selected rows at 2 and
    // 5 give 6, and an empty selection gives -1.
    int last = -1;
    for (final Object item : getSelectedItems()) {
      last = Math.max(last, items.indexOf(item));
    }
    return last < 0 ? -1 : last + 1;
  }

  private void update() {
    for (final TableSelectionAction action : actions) {
      action.updateEnabled();
    }
  }
}
