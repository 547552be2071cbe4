/*
 * Callback that switches a busy state on or off, optionally along with a cancellation checker.
 */
package norterex;

public interface BusyListener {
    void setBusy(boolean busy);

    void setBusyFor(boolean busy, CancellationChecker checker);
}
