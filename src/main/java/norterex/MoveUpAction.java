/*
 * A table action, bound to Alt+Up, that swaps each selected item with the unselected item above it
 * in one change batch. Afterwards it selects and shows the moved items again. It is enabled only
 * when something is selected and the first item is not.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.richtext.gui.KeyStroke;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// Moves the selected items of a list one row up.
final class MoveUpAction extends TableSelectionAction {

  private final ItemList items;
  private final TableComponent table;

  MoveUpAction(@NotNull ItemList items, @NotNull TableSelection selection, @NotNull TableComponent table) {
    super(selection);
    this.items = items;
    this.table = table;
    setName("Move Up");
    setKeyStroke(KeyStroke.create(SWT.ALT, SWT.ARROW_UP));
    selection.register(this);
  }

  @Override
  protected boolean canAccept(@NotNull Object selection) {
    final List<?> selected = ((TableSelection)selection).getSelectedItems();
    return !selected.isEmpty() && !selected.contains(items.get(0));
  }

  @Override
  protected void selectObject(@NotNull Object selection) {
    final List<Object> selected = new ArrayList<Object>(((TableSelection)selection).getSelectedItems());
    // beginChange and endChange bracket the swaps so listeners see one change; finally ends the
    // batch even if a swap throws.
    items.getChangeSupport().beginChange();
    try {
      for (int i = 1; i < items.size(); i++) {
        final Object item = items.get(i);
        // Swaps only below an unselected row. With [a, B, C] and B, C selected, i 1 gives [B, a,
        // C] and i 2 gives [B, C, a], so the block moves up by one.
        if (selected.contains(item) && !selected.contains(items.get(i - 1))) {
          items.set(i, items.get(i - 1));
          items.set(i - 1, item);
        }
      }
    }
    finally {
      items.getChangeSupport().endChange();
    }
    table.selectAndShow(selected);
  }
}
