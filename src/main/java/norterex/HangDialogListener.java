/*
 * Handles the hang dialog's outcome: any close clears the detector's dialog field so later
 * timeouts can reopen it, and confirming logs the command and calls the completion callback.
 */
package norterex;

class HangDialogListener extends AbstractTask {
    final HangDialogOpener opener;

    HangDialogListener(final HangDialogOpener opener) {
        this.opener = opener;
    }

    @Override
    public void onClosed(final int result) {
        this.opener.watcher.detector.dialog = null;
        super.onClosed(result);
    }

    @Override
    protected void onConfirmed() {
        HangingProcessDetector.LOG.info("killing process " + opener.watcher.commandLine);
        opener.watcher.callback.onDone();
    }
}
