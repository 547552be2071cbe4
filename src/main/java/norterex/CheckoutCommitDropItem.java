/*
 * Drop item that checks out a single commit as a detached HEAD; RefDropHandler offers it when HEAD
 * is dropped onto a commit and no branch checkout applies.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

class CheckoutCommitDropItem extends AbstractDropItem {

   final ObjectId2 commit;
   final RefDropHandler owner;

   CheckoutCommitDropItem(RefDropHandler owner, String details, String title, String description, Location target, FilterContext context, ObjectId2 commit) {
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
         // Unlike the branch variant, the commit is wrapped in an ObjectIdProvider so that the
         // same CheckoutRequest.create path accepts a raw commit id; settings stay null and both
         // flags false.
         CheckoutOperation operation = new CheckoutOperation(location, CheckoutRequest.create(new ObjectIdProvider(this.commit), (CheckoutSettings)null, false, false), this.owner.settings.getCallback(), window);
         if(operation == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return operation;
         }
      }
   }

}
