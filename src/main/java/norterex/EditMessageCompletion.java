/*
 * Runs after the edit dialog succeeds. It joins the edited subject from the dialog with the body
 * read from the last commit, then starts an EditCommitMessageOperation on the same repository
 * through the reader's operation runner.
 */
package norterex;

class EditMessageCompletion extends AbstractTask {
   final EditCommitMessageDialog dialog;
   final LastCommitMessageResult owner;

   EditMessageCompletion(LastCommitMessageResult result, EditCommitMessageDialog dialog) {
      this.owner = result;
      this.dialog = dialog;
   }

   @Override
   protected void onSuccess() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.dialog.getMessage());
      // The body is appended directly after the dialog text. A null or empty body leaves only the
      // dialog text, e.g. subject "Fix" with body null gives "Fix".
      if(this.owner.body != null && this.owner.body.length() > 0) {
         builder.append(this.owner.body);
      }

      this.owner.owner.operationRunner.runOperation(new EditCommitMessageOperation(this.owner.owner.repository, builder.toString()), new TaskInfo(EditCommitMessageTexts.getTitle()));
   }
}
