package norterex;

final class NoOpBatchListener implements BatchListener {
  /**
   * Nothing to do
   */
  public void onBegin(RefBatch batch) {
  }

  /**
   * Nothing to do
   */
  public void onEnd(RefBatch batch) {
  }

  /**
   * Nothing to do
   */
  public void onAbort(RefBatch batch) {
  }
}
