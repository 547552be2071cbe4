/*
 * Result that refreshes the handler's commits panel once a non-file comment's commit has been
 * selected.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SelectCommitRefreshResult implements ActionListener {
   final SelectCommitOperation operation;

   SelectCommitRefreshResult(SelectCommitOperation operation) {
      this.operation = operation;
   }

   public void apply(@NotNull OwnerWindow owner) {
      if (owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         operation.owner.commitModel.refresh();
      }
   }
}
