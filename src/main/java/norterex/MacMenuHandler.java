/*
 * A Runnable that shows an information dialog with the program name, its displayed version and its
 * build id, owned by the parent window when one is given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MacMenuHandler implements Runnable {

    final NorteRexLauncher owner;
    final AppSession session;
    @Nullable
    final OwnerWindow parent;

    MacMenuHandler(@NotNull NorteRexLauncher owner, @NotNull AppSession session, @Nullable OwnerWindow parent) {
        this.owner = owner;
        this.session = session;
        this.parent = parent;
    }

    @Override
    public void run() {
        // The title is the program name, the message is the name plus the displayed version, and
        // the detail line is "Build " plus the build id; parent may be null.
        Dialogs.showInfo(ProgramName.getName(), ProgramName.getName() + " " + ProductVersion.getInstance().getDisplayedVersion(),
                "Build " + ProductVersion.getInstance().getBuildId(), false, parent);
    }
}
