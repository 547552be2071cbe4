/*
 * Runs on the GUI thread after each watcher timeout and opens the hang dialog with commandName as
 * its hint. A dialog that already exists is left alone, since the watcher keeps posting openers.
 */
package norterex;

class HangDialogOpener implements Runnable {
    final HangWatcher watcher;

    HangDialogOpener(final HangWatcher watcher) {
        this.watcher = watcher;
    }

    public void run() {
        if (this.watcher.detector.dialog != null) {
            HangingProcessDetector.LOG.info("dialog already exists");
            return;
        }
        this.watcher.detector.dialog = new HangingProcessDialog(this.watcher.commandLine, this.watcher.detector.parentShell, this.watcher.detector.commandName);
        this.watcher.detector.dialog.open(new HangDialogListener(this));
    }
}
