/*
 * Passes the loaded refs and the selection to the owner's monitor, unless the load has been
 * cancelled.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

class RefreshAction implements ActionListener {

   final CancellationChecker token;
   final List refs;
   final ResultHolder selection;
   final TreeLoadJob owner;

   RefreshAction(TreeLoadJob owner, CancellationChecker token, List refs, ResultHolder selection) {
      this.owner = owner;
      this.token = token;
      this.refs = refs;
      this.selection = selection;
   }

   public void apply(@NotNull OwnerWindow window) {
      if(window == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // The cancellation test and the flag update happen while holding the owner's cancelFlag
         // lock, so they cannot interleave with another holder of that lock; a cancelled token
         // returns before any update.
         synchronized (this.owner.cancelFlag){
            if (this.token.isCancelled()) {
               return;
            }

            this.owner.cancelFlag.set(Boolean.valueOf(true));
         }
         this.owner.monitor.update(this.owner.range.getEnd(), this.refs, (RefTarget) this.selection.get());
      }
   }

}
