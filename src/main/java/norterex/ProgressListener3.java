/*
 * Receives progress as byte counts; NONE ignores all of them.
 */
package norterex;

public interface ProgressListener3 {

    ProgressListener3 NONE = new NoOpProgressListener();

    void onProgress(long bytes);
}
