/*
 * After the user confirms, starts an UndoLastCommitOperation on the preparer's repository through
 * the preparer's operation runner.
 */
package norterex;

class UndoLastCommitConfirmed extends AbstractTask {
   final UndoLastCommitConfirmation owner;

   UndoLastCommitConfirmed(UndoLastCommitConfirmation owner) {
      this.owner = owner;
   }

   @Override
   protected void onSuccess() {
      this.owner.owner.operationRunner.runOperation(new UndoLastCommitOperation(this.owner.owner.repository), new TaskInfo(UndoLastCommitTexts.getTitle()));
   }
}
