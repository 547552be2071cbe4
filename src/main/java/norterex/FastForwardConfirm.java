/*
 * Acts on the fast-forward check. When a fast-forward is possible, it asks the user to confirm a
 * pointer move for the branch; otherwise it passes straight to the owner's runMode(2).
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FastForwardConfirm implements ActionListener {

   final boolean fastForward;
   final FastForwardCheckAction parent;

   FastForwardConfirm(FastForwardCheckAction parent, boolean fastForward) {
      this.parent = parent;
      this.fastForward = fastForward;
   }

   public void apply(@NotNull OwnerWindow window) {
      if(window == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         if(this.fastForward) {
            // The dialog gets the owner, fixed texts, the merge label from WindowUtils, the branch
            // name and the commit info; ConfirmListener runs on approval.
            ConfirmationDialog dialog = ConfirmationDialog.create(this.parent.owner.getOwner(), "Do you want to perform a fast-forward merge?", "This will just move the branch pointer to the selected commit.", WindowUtils.getOwnerWindow(), this.parent.branchName, true, false, this.parent.owner.getCommitInfo());
            dialog.show(new ConfirmListener(this));
         } else {
            this.parent.owner.runMode(2);
         }

      }
   }

   static final class WindowUtils {
      private WindowUtils() {
      }

      @NotNull
      static String getOwnerWindow() {
         return MergeTexts.getLabel();
      }
   }
}
