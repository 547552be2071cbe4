/*
 * Result that OperationBase returns when doExecute fails; applying it shows the stored
 * AppException through ErrorReporter in the given owner window.
 */
package norterex;

class ErrorResult
  implements ActionListener
{
  final AppException error;
  final OperationBase owner;

  ErrorResult(OperationBase owner, AppException error)
  {
    this.owner = owner;
    this.error = error;
  }

  public void apply(OwnerWindow flags)
  {
    if (flags == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    ErrorReporter.showError(this.error, false, flags);
  }
}
