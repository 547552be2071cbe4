/*
 * Chooses the dialog after a drop by the number of items: none gives a message that no action is
 * available, one gives a yes/no confirmation, and more than one gives a chooser.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

class DropConfirmAction implements ActionListener {

   final List items;
   final DropActionFactory owner;

   DropConfirmAction(DropActionFactory owner, List items) {
      this.owner = owner;
      this.items = items;
   }

   public void apply(@NotNull OwnerWindow window) {
      if(window == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         if(this.items.isEmpty()) {
            Dialogs.showMessage(DragDropText.getTitle(), "Drop not possible.", "There is no action available for this drop operation.", false, window);
         } else if(this.items.size() == 1) {
            final DropItem item = (DropItem)this.items.get(0);
            // A single non-droppable item, such as SimpleDropItem, is shown as a message whose
            // body is that item's description, and nothing runs.
            if(!item.isDroppable()) {
               Dialogs.showMessage(DragDropText.getTitle(), "Drop not possible.", item.getDescription(), false, window);
            } else {
               // The item title gets a question mark appended, and the item runs through
               // DropItemRunner only after the dialog is confirmed.
               ConfirmDialog dialog = new ConfirmDialog(DragDropText.getTitle(), item.getTitle() + "?", item.getDescription(), item.getDetails(), false, (String)null, window);
               dialog.show(new DropItemRunner(this, item));
            }
         } else {
            AmbiguousDropDialog dialog = new AmbiguousDropDialog(this.items, window);
            dialog.show(new BatchDropRunner(this, dialog));
         }

      }
   }
}
