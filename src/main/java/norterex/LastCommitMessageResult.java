/*
 * UI-side result of reading the last commit. apply builds a commit-message panel for the
 * repository and opens the edit dialog prefilled with the subject only, sized from saved settings.
 * It then passes itself and the dialog to EditMessageCompletion, which uses the stored body.
 */
package norterex;

class LastCommitMessageResult implements ActionListener {
   final String subject;
   final String body;
   final LastCommitMessageReader owner;

   LastCommitMessageResult(LastCommitMessageReader reader, String title, String message) {
      this.owner = reader;
      this.subject = title;
      this.body = message;
   }

   public void apply(OwnerWindow owner) {
      if(owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         CommitMessagePanel panel = this.owner.factory.createPanel(this.owner.repository, owner);
         EditCommitMessageDialog dialog = new EditCommitMessageDialog(this.subject, panel, owner);
         // The saved size is looked up under a fixed settings key, with 600 passed along to
         // getSize.
         dialog.applySettings(this.owner.dialogs.getSize("git.commit.editMessage", 600));
         dialog.open(new EditMessageCompletion(this, dialog));
      }
   }
}
