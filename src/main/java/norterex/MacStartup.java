/*
 * A Runnable that forces the first of the display's open shells to become active when run; with no
 * shells open it does nothing.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

final class MacStartup implements Runnable {

    final NorteRexLauncher owner;
    final Display display;
    final AppSession session;

    MacStartup(@NotNull NorteRexLauncher owner, @NotNull Display display, @NotNull AppSession session) {
        this.owner = owner;
        this.display = display;
        this.session = session;
    }

    @Override
    public void run() {
        final org.eclipse.swt.widgets.Shell[] shells = display.getShells();
        // Guards against an empty array, which getShells returns when no top-level shell is open.
        if (shells.length > 0) {
            shells[0].forceActive();
        }
    }
}
