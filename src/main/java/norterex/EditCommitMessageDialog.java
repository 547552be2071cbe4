/*
 * Shows a dialog that lets the user rewrite a commit message in an editor panel supplied by the
 * caller. The constructor stores the starting text. createDialogArea builds the editor control,
 * binds it and loads that text into it. saveState copies the edited text back into the message
 * field before the base dialog saves its own state. getMessage therefore returns the starting text
 * until saveState has run, and the edited text afterwards.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class EditCommitMessageDialog extends CheckboxItem {
   private final CommitMessagePanel editorFactory;
   private String message;


   public EditCommitMessageDialog(String message, CommitMessagePanel editorFactory, OwnerWindow parentShell) {
      super(268437616, EditCommitMessageTexts.getDialogTitle(), EditCommitMessageTexts.getDialogMessage(), parentShell);
      // The editor panel is not checked for null here, but createDialogArea calls it, so it must
      // be set before the dialog area is built.
      if(message == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(parentShell == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         this.message = message;
         this.editorFactory = editorFactory;
         this.getOkButton().setText(EditCommitMessageTexts.getTitle());
      }
   }

   @Override
   protected Control createDialogArea(Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // The control is created first. A new listener is then bound and fired once, and only
         // after that is the stored text loaded into the panel.
         Control messageControl = this.editorFactory.createControlWithEvent(null, parent);
         ChangeListener witness = ChangeListener.create();
         this.editorFactory.bindCommand(witness);
         witness.fire();
         this.editorFactory.setMessage(this.message);
         Control result = messageControl;
         if(messageControl == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return result;
         }
      }
   }

   @Override
   protected void saveState() {
      // Reads the edited text before the base class saves its state, so getMessage reflects the
      // user's edits rather than the initial message.
      this.message = this.editorFactory.getMessage();
      super.saveState();
   }

   public String getMessage() {
      return this.message;
   }
}
