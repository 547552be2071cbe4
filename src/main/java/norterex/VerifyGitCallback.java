/*
 * Listener that, on apply, shows an error dialog over the given window with the stored message and
 * the outcome's detail.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class VerifyGitCallback implements ActionListener {

  final RepositoryContext owner;
  final String errorMessage;
  final AppException outcome;

  VerifyGitCallback(RepositoryContext owner, String errorMessage, AppException outcome) {
    this.owner = owner;
    this.errorMessage = errorMessage;
    this.outcome = outcome;
  }

  public void apply(@NotNull OwnerWindow window) {
    // A null message falls back to a generic Git check text; outcome must not be null, since its
    // detail is always read.
    Dialogs.showError(SetupStrings.getExecutablesTitle(),
        this.errorMessage != null ? this.errorMessage : "Error verifying the Git executable.", this.outcome.getDetail(), false, window);
  }
}
