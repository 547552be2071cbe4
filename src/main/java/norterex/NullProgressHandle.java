/*
 * Progress handle that never reports cancellation and ignores refresh and pause.
 */
package norterex;

final class NullProgressHandle implements ProgressHandle {
    public void refreshUi() {
    }

    public boolean isCancelled() {
        return false;
    }

    public void setPaused(boolean paused) {
    }
}
