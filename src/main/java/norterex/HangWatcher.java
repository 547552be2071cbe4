/*
 * Runs in the background and posts a HangDialogOpener to the GUI thread each time TIMEOUT seconds
 * pass with no output and no open monitored dialog, then starts counting again. It checks once per
 * second and returns only when the detector is disposed. With a null monitor, only output resets
 * the count.
 */
package norterex;

import com.miratra.richtext.gui.Gui;

class HangWatcher implements Runnable {
    final String commandLine;
    final CompletionCallback callback;
    final HangingProcessDetector detector;

    HangWatcher(final HangingProcessDetector detector, final String commandLine, final CompletionCallback callback) {
        this.detector = detector;
        this.commandLine = commandLine;
        this.callback = callback;
    }

    public void run() {
        HangingProcessDetector.LOG.debug("starting hanging detection (timeout " + HangingProcessDetector.TIMEOUT + "s)");
        while (true) {
            for (int i = 0; i < HangingProcessDetector.TIMEOUT; ++i) {
                Threads.sleepSeconds(1.0);
                if (this.detector.isDisposed()) {
                    HangingProcessDetector.LOG.debug("disposed");
                    return;
                }
                if (this.detector.consumeActivity()) {
                    HangingProcessDetector.LOG.debug("restart timer - communication");
                    // Resetting to 0 lets the loop's increment make it 1, so TIMEOUT-1 more quiet
                    // seconds are needed; with a timeout of 300 the opener is posted 299 seconds
                    // after the tick that saw activity.
                    i = 0;
                } else if (this.detector.monitor != null && this.detector.monitor.isCommunicating()) {
                    HangingProcessDetector.LOG.debug("restart timer - dialog showing");
                    i = 0;
                }
            }
            HangingProcessDetector.LOG.debug("timed out");
            Gui.asyncExec(new HangDialogOpener(this));
        }
    }
}
