/*
 * Progress listener that discards every reported byte count.
 */
package norterex;

final class NoOpProgressListener implements ProgressListener3 {

    public void onProgress(long bytes) {
    }
}
