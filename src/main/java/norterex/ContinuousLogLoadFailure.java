/*
 * Carries a load failure through the callback and, when applied with a window, shows the stored
 * exception in an error dialog owned by that window.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ContinuousLogLoadFailure implements ActionListener {

   final AppException exception;

   final ContinuousLogLoader logLoader;

   ContinuousLogLoadFailure(final ContinuousLogLoader logLoader, final AppException exception) {
      this.logLoader = logLoader;
      this.exception = exception;
   }

   public void apply(@NotNull final OwnerWindow owner) {
      ErrorDialogs.showError(exception, false, owner);
   }
}
