/*
 * Progress listener that ignores every progress update it receives.
 */
package norterex;

final class NullProgressListener implements ProgressListener2 {
  public void onProgress(long current, long max, long unknownUnits) {
  }
}
