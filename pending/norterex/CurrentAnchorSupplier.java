package norterex;

class CurrentAnchorSupplier implements ViewProvider {
   final SelectCommitOperation operation;

   CurrentAnchorSupplier(SelectCommitOperation operation) {
      this.operation = operation;
   }

   public CommitId get() {
      ChangeSet openSet = null;
      LogCommit selectedCommit = (LogCommit) operation.owner.commitModel.getSelectedCommit();
      if (selectedCommit != null) {
         openSet = selectedCommit.getChangeSet();
      }

      CommitId actualCommit = null;
      if (openSet != null) {
         actualCommit = openSet.getCommitId();
      }

      return actualCommit;
   }
}
