/*
 * Handles drops onto rows of the commit table. The target row is looked up by index among the
 * view's items, and its graph parts at the drop column give the target nodes. The dropped
 * GraphPartItems give the source data, and the change-set handler both decides on and performs the
 * drop.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class DragDropHandler implements DropHandler {

  final ChangeSetHandler info;
  final CommitListBase   owner;

  DragDropHandler(final CommitListBase owner, final ChangeSetHandler info) {
    this.owner = owner;
    this.info = info;
  }

  @Override
  public boolean canDropAt(@NotNull List transferData, int dropLocation) {
    return false;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean canDropOnItem(@NotNull List transferData, int rowIndex, int columnIndex) {
    List selectedRow = owner.view.getItems();
    // The index refers to the view's current items, so it must fall within the rows shown.
    Subscription topCommit = (Subscription) selectedRow.get(rowIndex);

    final List targetNodes = collectNodes(columnIndex, topCommit);

    List items = collectItems(transferData);

    final boolean result = info.canDrop(items, targetNodes, topCommit.getNode());

    return result;
  }

  @Override
  public void dropAt(@NotNull List transferData, int dropLocation) {
  }

  @SuppressWarnings("unchecked")
  @Override
  public void dropOnItem(@NotNull List transferData, int rowIndex, int columnIndex) {
    List topSubscription = owner.view.getItems();
    Subscription topCommit = (Subscription) topSubscription.get(rowIndex);

    final List targetNodes = collectNodes(columnIndex, topCommit);

    List items = collectItems(transferData);
    info.drop(items, targetNodes, topCommit.getNode());
  }

  private List collectNodes(int columnIndex, Subscription topCommit) {
    final List targetNodes = new ArrayList();
    // Parts are requested for a one-row list, so that only the drop row's parts in that column
    // count.
    for (GraphPartItem partItem : owner.controller.getRowParts(Collections.singletonList(topCommit), columnIndex)) {
      targetNodes.add(partItem.getData());
    }
    return targetNodes;
  }

  private List collectItems(List droppedData) {
    List items = new ArrayList();
    for (Object element : droppedData) {
      // Entries of any other type are skipped, so a drag carrying only other data reaches the
      // handler as an empty list.
      if (element instanceof GraphPartItem) {
        items.add(((GraphPartItem) element).getData());
      }
    }
    return items;
  }
}
