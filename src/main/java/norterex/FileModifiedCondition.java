/*
 * Waits until the files panel shows the comment's commit, then selects the table row for the
 * comment's file.
 */
package norterex;

import java.util.Iterator;

class FileModifiedCondition implements Condition {
   final FileComment commitFile;
   final CommitSelectionHandler owner;

   FileModifiedCondition(CommitSelectionHandler owner, FileComment commitFile) {
      this.owner = owner;
      this.commitFile = commitFile;
   }

   public boolean check() throws ConditionTimeoutException {
      FileComment item = commitFile;
      // A different revision means the panel hasn't caught up yet, so the check returns false and
      // is retried.
      if (!Objects.equal(owner.branchModel.getRevision(), item.getCommit())) {
         return false;
      } else {
         FilePath path = item.getPath();

         SelectionSource table = owner.branchModel.getTable();
         Iterator e = table.getItems().iterator();

         RefTarget node;
         do {
            if (!e.hasNext()) {
               // Once the revision matches, a file missing from the table can't appear later, so
               // the wait is aborted instead of retried.
               throw new ConditionTimeoutException("File " + FilePaths.format(item.getPath()) + " could not be found as modified in commit " + ObjectIds.abbreviate(item.getCommit()));
            }

            node = (RefTarget) e.next();
         } while (!Objects.equal(node.getCommitNode(), path));

         // Selecting the row is what the later changes check waits on.
         table.select(node);
         return true;
      }
   }
}
