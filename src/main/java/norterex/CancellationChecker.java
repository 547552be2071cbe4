/*
 * Lets running work poll whether it was cancelled, and be paused or marked cancellable.
 */
package norterex;

public interface CancellationChecker {

    /**
     * No-op checker: never cancelled, and pausing is ignored; NEVER and DEFAULT are this same
     * instance.
     */
    CancellationChecker NONE = new CancellationChecker() {
        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void setPaused(boolean paused) {
        }
    };
    CancellationChecker NEVER = NONE;
    CancellationChecker DEFAULT = NONE;

    boolean isCancelled();

    void setPaused(boolean paused);

    default void setCancellable(boolean cancellable) {
    }

    /**
     * Alternate spelling that forwards to setCancellable, so overriding setCancellable covers
     * both.
     */
    default void setCancelable(boolean cancelable) {
        setCancellable(cancelable);
    }
}
