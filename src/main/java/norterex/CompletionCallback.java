package norterex;

public interface CompletionCallback {
  /**
   * Declares one callback that signals an operation has finished.
   */
  void onDone();
}
