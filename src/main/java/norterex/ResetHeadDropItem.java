/*
 * Drop item that moves HEAD to a chosen commit with a hard reset; RefDropHandler offers it when
 * the checked-out ref is dropped on a commit other than the head.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

class ResetHeadDropItem extends AbstractDropItem {

   final ObjectId2 commit;
   final RefDropHandler owner;

   ResetHeadDropItem(RefDropHandler owner, String details, String title, String description, Location target, FilterContext context, ObjectId2 commit) {
      super(details, title, description, target, context);
      this.owner = owner;
      this.commit = commit;
   }

   @Override
   protected CommandConstants createOperation(@NotNull Location location, @NotNull OwnerWindow window) {
      if(location == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(window == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         // Runs ResetExecution in ResetMode.hard with false first and true fourth, using the
         // handler's shared callback; the item's description says working tree and index changes
         // are stashed if needed.
         ResetExecution operation = new ResetExecution(false, location, this.commit, ResetMode.hard, true, this.owner.settings.getCallback(), window);
         if(operation == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return operation;
         }
      }
   }

}
