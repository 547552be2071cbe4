/*
 * Shows an AppException in an error dialog. As a listener it uses the window passed to apply and
 * the non-modal form, while the static report lets the caller choose the modality and a possibly
 * null window.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ExceptionReporter implements ActionListener {

   final AppException exception;
   final TreeLoadJob owner;

   ExceptionReporter(TreeLoadJob owner, AppException exception) {
      this.owner = owner;
      this.exception = exception;
   }

   static void report(@NotNull AppException exception, boolean modal, @Nullable OwnerWindow window) {
      ErrorDialogs.show(exception, modal, window);
   }

   public void apply(@NotNull OwnerWindow window) {
      if(window == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         ErrorDialogs.show(this.exception, false, window);
      }
   }

}
