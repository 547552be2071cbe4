/*
 * Runs on the UI thread to clear the busy state and apply the result: a token goes to the view and
 * completes the dialog's submit, while an error is shown and the password field is cleared.
 */
package norterex;

import org.eclipse.swt.graphics.Cursor;

class TokenResultUpdate implements Runnable {
  final String[] tokens;
  final String[] errors;
  final TokenRequestTask task;

  TokenResultUpdate(TokenRequestTask task, String[] tokens, String[] errors) {
    this.task=task;
    this.tokens=tokens;
    this.errors=errors;
  }

  public void run() {
    this.task.shell.setCursor((Cursor)null);
    this.task.dialog.getOkButton().setEnabled(true);
    this.task.dialog.getCancelButton().setEnabled(true);
    // When neither value is set, only the cursor and buttons are restored.
    if (this.tokens[0] != null) {
      this.task.dialog.view.showMessage(this.tokens[0]);
      this.task.dialog.completeSubmit();
    } else if (this.errors[0] != null) {
      this.task.dialog.showError(this.errors[0], true);
      this.task.dialog.passwordField.clear();
    }

  }
}
