/*
 * Drop item that checks out a named branch; RefDropHandler creates it when HEAD is dropped onto a
 * real branch that HEAD does not currently resolve to.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CheckoutBranchDropItem extends AbstractDropItem {

   final RefName branch;
   final RefDropHandler owner;

   CheckoutBranchDropItem(RefDropHandler owner, String details, String title, String description, Location target, FilterContext context, RefName branch) {
      super(details, title, description, target, context);
      this.owner = owner;
      this.branch = branch;
   }

   @Override
   protected CommandConstants createOperation(@NotNull Location location, @NotNull OwnerWindow window) {
      if(location == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(window == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         // The request carries the branch with null settings and both boolean options false. The
         // callback comes from the handler's LogWindowContext, which all of the handler's drop
         // items read.
         CheckoutOperation operation = new CheckoutOperation(location, CheckoutRequest.create(this.branch, (CheckoutSettings)null, false, false), this.owner.settings.getCallback(), window);
         if(operation == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return operation;
         }
      }
   }

}
