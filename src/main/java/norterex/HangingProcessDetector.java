/*
 * Watches an external command for silence. requestFrom starts a HangWatcher on the executor,
 * onBytesRead flags output that the watcher consumes each second, and dispose makes the watcher
 * stop. The dialog is opened and closed by runnables posted with Gui.asyncExec, while the activity
 * and disposed flags are guarded by this object's monitor. commandName reaches the dialog as its
 * hint text.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.Gui;

public class HangingProcessDetector implements ProgressListener4 {
    static final Logger2 LOG = LoggerFactory.getLogger("norterex.hangingGitDetector");
    /**
     * Seconds of silence before the dialog appears, read from the process.timeout setting.
     */
    static final int TIMEOUT = Settings.getInt("process.timeout", 5, 3600, 300);
    final String commandName;
    final CommunicationCounter monitor;
    HangingProcessDialog dialog;
    final OwnerWindow parentShell;
    private final ClientFactory executor;
    private boolean pendingActivity;
    private boolean disposed;
    private long lastActivityTime;

    public HangingProcessDetector(final String commandName, @NotNull final ClientFactory executor, final CommunicationCounter monitor, @NotNull final OwnerWindow parentShell) {
        this.commandName = commandName;
        this.monitor = monitor;
        this.parentShell = parentShell;
        this.executor = executor;
    }

    public void requestFrom(final List command, @NotNull final CompletionCallback callback) {
        final String commandLine = joinCommand(command);
        this.executor.execute(new HangWatcher(this, commandLine, callback));
    }

    public void onBytesRead() {
        synchronized (this) {
            this.pendingActivity = true;
            final long time = System.currentTimeMillis();
            // Every read sets the flag, but closing the dialog is throttled to once per 500 ms:
            // reads at 1000, 1200 and 1600 ms close it at 1000 and at 1600 only.
            if (time - this.lastActivityTime < 500L) {
                return;
            }
            this.lastActivityTime = time;
        }
        this.closeDialog();
    }

    public void dispose() {
        synchronized (this) {
            this.disposed = true;
        }
        this.closeDialog();
    }

    private void closeDialog() {
        Gui.asyncExec(new HangDialogCloser(this));
    }

    synchronized boolean isDisposed() {
        return this.disposed;
    }

    /**
     * Reads and clears the flag in one synchronized step, so a burst of output resets the
     * watcher's count once per check.
     */
    final synchronized boolean consumeActivity() {
        final boolean activity = this.pendingActivity;
        this.pendingActivity = false;
        return activity;
    }

    private static String joinCommand(final List command) {
        final StringBuilder sb = new StringBuilder();
        for (final String arg : (List<String>) command) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg);
        }
        return sb.toString();
    }
}
