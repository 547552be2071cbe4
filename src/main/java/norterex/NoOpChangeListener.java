package norterex;

final class NoOpChangeListener implements ChangeListener5 {
  /**
   * Nothing to do
   */
  public void onProgress(long processed, long total) {
  }

  /**
   * Nothing to do
   */
  public void onEvent(long when, String path, boolean file, ChangeEvent3 type, long attributes) {
  }

  /**
   * Nothing to do
   */
  public void onDone() {
  }
}
