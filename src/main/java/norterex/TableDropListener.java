/*
 * Forwards a table's SWT drop-target events to its TableDropSupport: entering and hovering both go
 * to onDragOver, and a drop goes to onDrop.
 */
package norterex;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.jetbrains.annotations.NotNull;

// Hands the drop events of a table to its TableDropSupport.
final class TableDropListener extends DropTargetAdapter {

  private final TableDropSupport owner;

  TableDropListener(@NotNull TableDropSupport owner) {
    this.owner = owner;
  }

  @Override
  public void dragEnter(DropTargetEvent event) {
    owner.onDragOver(event);
  }

  @Override
  public void dragOver(DropTargetEvent event) {
    // Set before onDragOver runs, so that method can still replace it.
    event.feedback = DND.FEEDBACK_SCROLL;
    owner.onDragOver(event);
  }

  @Override
  public void drop(DropTargetEvent event) {
    owner.onDrop(event);
  }
}
