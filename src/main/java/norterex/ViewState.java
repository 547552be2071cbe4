/*
 * of copies the keys of a commit table's selected items into an unmodifiable list together with
 * the table's selection index. isSelected answers membership by key.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a commit list stood: the keys of its selected rows and the index of the first selected one. */
public final class ViewState {
  private final List<ObjectId2> selectedKeys;
  private final int selectionIndex;

  private ViewState(@NotNull List<ObjectId2> selectedKeys, int selectionIndex) {
    this.selectedKeys = selectedKeys;
    this.selectionIndex = selectionIndex;
  }

  @NotNull
  public static ViewState of(@NotNull CommitTableView view) {
    final List<ObjectId2> keys = new ArrayList<>();
    for (Subscription item : view.getSelectedItems()) {
      final ObjectId2 key = item.getKey();
      // Items without a key are left out, so the list can be shorter than the selection.
      if (key != null) {
        keys.add(key);
      }
    }
    return new ViewState(Collections.unmodifiableList(keys), view.getSelectionIndex());
  }

  @NotNull
  public List<ObjectId2> getSelectedKeys() {
    return selectedKeys;
  }

  public int getSelectionIndex() {
    return selectionIndex;
  }

  public boolean isSelected(@Nullable ObjectId2 key) {
    // A null key is never selected. The lookup is a linear scan of the list.
    return key != null && selectedKeys.contains(key);
  }
}
