/*
 * Shows the stored AppException in an error dialog over the window passed to apply, which must not
 * be null.
 */
package norterex;

class Dispatcher implements ActionListener {
  final AppException state;
  final ProgressTask owner;

  Dispatcher(ProgressTask task, AppException error) {
    owner = task;
    state = error;
  }

  @Override
  public void apply(OwnerWindow ownerWindow) {
    if (ownerWindow == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      ErrorDialogs.showError(state, false, ownerWindow);
    }
  }
}
