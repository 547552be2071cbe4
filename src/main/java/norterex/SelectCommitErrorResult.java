/*
 * Error result that reports a failed commit selection through the shared error reporter for the
 * given window.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SelectCommitErrorResult implements ActionListener {
   final AppException failure;
   final SelectCommitOperation operation;

   SelectCommitErrorResult(SelectCommitOperation operation, AppException failure) {
      this.operation = operation;
      this.failure = failure;
   }

   public void apply(@NotNull OwnerWindow owner) {
      if (owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         ErrorReporter.showError(this.failure, false, owner);
      }
   }
}
