/*
 * Defers showing a dialog: run wraps this object in a DialogTask bound to the stored display and
 * shows it. The task then shows the dialog of the stored AppModel.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

class DialogRunnable implements Runnable {
    final Display display;
    final AppModel task;
    final NorteRexLauncher owner;

    DialogRunnable(NorteRexLauncher norteRexLauncher, Display display, AppModel appModel) {
        this.owner = norteRexLauncher;
        this.display = display;
        this.task = appModel;
    }

    public void run() {
        new DialogTask(this, this.display).show();
    }
}
