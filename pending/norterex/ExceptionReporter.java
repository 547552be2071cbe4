package norterex;

import org.jetbrains.annotations.NotNull;

class ExceptionReporter implements ActionListener {

   final AppException exception;
   final TreeLoadJob owner;

   ExceptionReporter(TreeLoadJob owner, AppException exception) {
      this.owner = owner;
      this.exception = exception;
   }

   public void apply(@NotNull OwnerWindow window) {
      if(window == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         ErrorDialogs.show(this.exception, false, window);
      }
   }

}
