/*
 * Reads the commit id behind the commit currently selected in the handler's commits panel, or
 * null.
 */
package norterex;

class CurrentAnchorSupplier implements ViewProvider {
   final SelectCommitOperation operation;

   CurrentAnchorSupplier(SelectCommitOperation operation) {
      this.operation = operation;
   }

   public ObjectId2 get() {
      ChangeSet openSet = null;
      CommitRow selectedCommit = (CommitRow) operation.owner.commitModel.getSelectedCommit();
      if (selectedCommit != null) {
         openSet = selectedCommit.getChangeSet();
      }

      // Stays null when nothing is selected or the selected row has no change set.
      ObjectId2 actualCommit = null;
      if (openSet != null) {
         actualCommit = openSet.getCommitId();
      }

      return actualCommit;
   }
}
