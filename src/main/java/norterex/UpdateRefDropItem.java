/*
 * Drop item that points a branch at another commit without checking anything out; RefDropHandler
 * offers it when a ref other than the checked-out one is dropped on a node that does not already
 * carry that ref.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

class UpdateRefDropItem extends AbstractDropItem {

   final RefName branch;
   final ObjectId2 commit;
   final RefDropHandler owner;

   UpdateRefDropItem(RefDropHandler owner, String details, String title, String description, Location target, FilterContext context, RefName branch, ObjectId2 commit) {
      super(details, title, description, target, context);
      this.owner = owner;
      this.branch = branch;
      this.commit = commit;
   }

   @Override
   protected CommandConstants createOperation(@NotNull Location location, @NotNull OwnerWindow window) {
      if(location == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(window == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         // Unlike the other drop items, this one needs no window or callback; the window is only
         // checked for null, and the operation is built from the branch, the commit and the
         // location.
         UpdateRefOperation operation = new UpdateRefOperation(this.branch, this.commit, location);
         if(operation == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return operation;
         }
      }
   }

}
