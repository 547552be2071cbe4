/*
 * Closes the detector's hang dialog, when one is showing, once HangingProcessDetector.closeDialog
 * posts it to the GUI thread.
 */
package norterex;

class HangDialogCloser implements Runnable {
    final HangingProcessDetector detector;

    HangDialogCloser(final HangingProcessDetector detector) {
        this.detector = detector;
    }

    public void run() {
        if (this.detector.dialog == null) {
            return;
        }
        this.detector.dialog.exitDialog();
        this.detector.dialog = null;
    }
}
