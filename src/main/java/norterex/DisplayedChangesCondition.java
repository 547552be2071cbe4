/*
 * Waits until the diff view shows the comment's commit and file, then scrolls the view to the
 * comment's line.
 */
package norterex;

class DisplayedChangesCondition implements Condition {
   final FileComment commitFile;
   final CommitSelectionHandler owner;

   DisplayedChangesCondition(CommitSelectionHandler owner, FileComment commitFile) {
      this.owner = owner;
      this.commitFile = commitFile;
   }

   public boolean check() {
      FileComment item = commitFile;
      CommitNode node = (CommitNode) owner.commitView.getCurrentNode();
      // With no current node both displayed values are null, so the check matches only if the
      // comment's values compare equal to null.
      ObjectId2 displayedCommit = node != null ? node.getCommit() : null;
      FilePath displayedFile = node != null ? node.getPath() : null;
      if (!Objects.equal(item.getCommit(), displayedCommit)) {
         return false;
      } else if (!Objects.equal(item.getPath(), displayedFile)) {
         return false;
      } else {
         int index = item.getLine();
         // Scrolling happens only after both commit and path match, so the line is applied to the
         // right file.
         owner.commitView.scrollToLine(index);
         return true;
      }
   }
}
