/*
 * Drop item that cherry-picks the dragged graph nodes onto a branch;
 * RefDropHandler.cherryPickItems builds it only after every node has passed its commit checks.
 */
package norterex;

import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.NotNull;

class CherryPickDropItem extends AbstractDropItem {

   /**
    * Raw list of GraphNode objects, the same list the handler collected; it is turned into commit
    * ids only when the operation is created.
    */
   final List commits;
   final RefName branch;
   final RefDropHandler owner;

   CherryPickDropItem(RefDropHandler owner, String details, String title, String description, Location target, FilterContext context, List commits, RefName branch) {
      super(details, title, description, target, context);
      this.owner = owner;
      this.commits = commits;
      this.branch = branch;
   }

   @Override
   protected CommandConstants createOperation(@NotNull Location location, @NotNull OwnerWindow window) {
      if(location == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(window == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         List commitIds = CollectionUtils.toList(GraphNode.getCommits((Collection) this.commits));
         // Passes the commit ids in list order, a null Integer, true, and the destination branch,
         // which the handler has already checked with isBranch.
         CherryPickTask operation = new CherryPickTask(location, commitIds, (Integer)null, true, this.branch, this.owner.settings.getCallback(), window);
         if(operation == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return operation;
         }
      }
   }

}
