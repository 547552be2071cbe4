/*
 * Error result that tells the user a comment could not be revealed, giving its formatted title and
 * the stored reason.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RevealCommentResult implements ActionListener {
   final Comment comment;
   final String message;
   final CommitSelectionHandler owner;

   RevealCommentResult(CommitSelectionHandler owner, Comment comment, String message) {
      this.owner = owner;
      this.comment = comment;
      this.message = message;
   }

   public void apply(@NotNull OwnerWindow owner) {
      if (owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // The comment title is formatted with the handler's formatter; the dialog gets both the
         // handler's window and the window passed in.
         Dialogs.showError(this.owner.getParentWindow(), "Comment '" + Comments.getTitle(this.comment, this.owner.formatter) + "' could not be revealed.", this.message, false, owner);
      }
   }
}
