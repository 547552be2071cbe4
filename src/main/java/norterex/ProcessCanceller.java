/*
 * Completion callback that stops a run of CommandExecutor.execute. It sets the shared cancelled
 * flag under its lock, destroys the process, and releases two permits so execute's two-permit wait
 * ends.
 */
package norterex;

import java.util.concurrent.Semaphore;

final class ProcessCanceller implements CompletionCallback {

    final boolean[] cancelled;
    final Process process;
    final Semaphore finished;

    ProcessCanceller(boolean[] cancelled, Process process, Semaphore finished) {
        this.cancelled = cancelled;
        this.process = process;
        this.finished = finished;
    }

    public void onDone() {
        synchronized (cancelled) {
            cancelled[0] = true;
        }

        process.destroy();
        finished.release(2);
    }
}
