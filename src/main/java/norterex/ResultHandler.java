/*
 * Ends a background load with no data: it stores a null result for the task's target and clears
 * the loading flag.
 */
package norterex;

class ResultHandler implements ActionListener {
  final ProgressTask owner;

  ResultHandler(ProgressTask task) {
    owner = task;
  }

  @Override
  public void apply(OwnerWindow ownerWindow) {
    if (ownerWindow == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (!owner.runner.isDisposed()) {
      owner.runner.setResult(owner.target, null);
      owner.runner.setLoading(false);
    }
  }
}
