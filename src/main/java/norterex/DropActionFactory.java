/*
 * Deferred step of a drop. RefDropHandler.drop stores this factory in the history model; when it
 * runs, it flattens the collected providers into concrete drop items and returns a
 * DropConfirmAction that asks the user.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

class DropActionFactory implements CommandFactory<RepositoryRef> {

   final List items;
   final RefDropHandler owner;

   DropActionFactory(RefDropHandler owner, List items) {
      this.owner = owner;
      this.items = items;
   }

   public ActionListener runCommand(@NotNull RepositoryRef args, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellation, @NotNull OwnerWindow window) {
      if(args == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(failureHandler == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(cancellation == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if(window == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else {
         ArrayList<DropItem> result = new ArrayList<DropItem>();

         DropItemProvider provider;
         // Iterates over a copy of the list. Every element is cast to DropItemProvider: a drop
         // item qualifies because AbstractDropItem returns itself as a singleton, while other
         // providers contribute their own lists.
         for(Iterator iterator = (new ArrayList(this.items)).iterator(); iterator.hasNext(); result.addAll(provider.getItems())) {
            provider = (DropItemProvider)iterator.next();
         }

         return new DropConfirmAction(this, result);
      }
   }

}
