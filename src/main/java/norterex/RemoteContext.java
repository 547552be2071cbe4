/*
 * Runs an update check as a task on the client factory and shows the outcome through the UI
 * runner. A newer release opens a new-version dialog, no newer release gives a latest-version
 * notice, and an I/O failure of the check is passed to the exception reporter.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks the update-check server in the background and tells the answer in the window. */
public final class RemoteContext {
    private final ClientFactory executor;
    private final OwnerWindow owner;

    public RemoteContext(@NotNull ClientFactory executor, @NotNull OwnerWindow owner) {
        this.executor = executor;
        this.owner = owner;
    }

    public void checkForUpdate(@Nullable String channel, @NotNull UpdateSettings settings) {
        final UpdateCheck check = UpdateChecks.create(channel, settings, AppIcons.getIconSizes(), null, owner);
        executor.submit(() -> {
            try {
                // The result is read as a pair, with the newer version at index 0 and its download
                // location at index 1; null means no newer version was found.
                final String[] newer = check.findNewerVersion();
                // The check runs inside the submitted task, so both dialogs are handed to runInUi
                // instead of being opened directly.
                GuiTheme.runInUi(() -> {
                    if (newer != null) {
                        new NewVersionDialog(ProgramName.getName(), ProgramName.getName() + " " + newer[0] + " is available.\nDownload it from " + newer[1] + ".",
                                ProgramName.getName(), false, newer[1], owner, new boolean[1]).open();
                    } else {
                        // The button callback is empty, so closing the notice has no further
                        // effect.
                        WarningDialog.create(ProgramName.getName(), "You are using the latest version.", null, false, null, owner).show(button -> {
                        });
                    }
                });
            } catch (java.io.IOException e) {
                ExceptionReporter.report(new AppException("Could not check for a new version.", e), false, owner);
            }
        });
    }
}
