/*
 * UI-side step that asks the user to confirm undoing the last commit. apply opens a confirmation
 * dialog with the prepared title, message and published flag. On success it hands off to
 * UndoLastCommitConfirmed, which starts the undo.
 */
package norterex;

class UndoLastCommitConfirmation implements ActionListener {
   final String title;
   final String message;
   final boolean published;
   final UndoLastCommitPreparer owner;

   UndoLastCommitConfirmation(UndoLastCommitPreparer owner, String title, String message, boolean published) {
      this.owner = owner;
      this.title = title;
      this.message = message;
      this.published = published;
   }

   public void apply(OwnerWindow owner) {
      if(owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // The published flag that chose the prepared texts is also passed into the dialog itself.
         ConfirmationDialog dialog = new ConfirmationDialog(UndoLastCommitTexts.getTitle(), this.title, this.message, UndoLastCommitTexts.getUndoButtonText(), this.published, null,  owner);
         dialog.open(new UndoLastCommitConfirmed(this));
      }
   }
}
