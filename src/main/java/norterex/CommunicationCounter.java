/*
 * Counts the dialogs reported open and not yet closed, and takes its shell from the delegate
 * window; HangWatcher restarts its timeout while isCommunicating is true.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class CommunicationCounter implements OwnerWindow {
    private final OwnerWindow delegate;
    private int count;

    public CommunicationCounter(@NotNull final OwnerWindow delegate) {
        this.delegate = delegate;
    }

    public Shell getShell() {
        return this.delegate.getShell();
    }

    public synchronized boolean dialogOpened(@NotNull final ManagedDialog task) {
        // Opens and closes must pair up, because an unmatched close takes the count below zero,
        // which isCommunicating reports as idle.
        ++this.count;
        return true;
    }

    public synchronized void dialogClosed(@NotNull final ManagedDialog task) {
        --this.count;
    }

    public synchronized boolean isCommunicating() {
        return this.count > 0;
    }
}
