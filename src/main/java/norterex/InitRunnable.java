/*
 * Completes launcher start-up on the display. initDisplay runs before finishStart, and both
 * receive the same owner and session.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

class InitRunnable implements Runnable {
    final AppSession task;
    final Display display;
    final NorteRexLauncher owner;

    InitRunnable(NorteRexLauncher norteRexLauncher, AppSession appModel, Display display) {
        this.owner = norteRexLauncher;
        this.task = appModel;
        this.display = display;
    }

    public void run() {
        NorteRexLauncher.initDisplay(this.owner, this.task, this.display);
        NorteRexLauncher.finishStart(this.owner, this.task);
    }
}
