/*
 * Static helpers giving the program name, the main window's shell as a dialog parent, and the
 * labels and descriptions of the two update checks.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

public interface Application {

    @NotNull
    static String getName() {
        return ProgramName.getName();
    }

    @Nullable
    static Shell getParent() {
        // May be null when the main window has no shell.
        return GuiTheme.getMainWindow().getShell();
    }

    @NotNull
    static String getCheckForNewVersionLabel() {
        return "Check for New Version...";
    }

    @NotNull
    static String getCheckForNewVersionDescription() {
        // Built from the program name on each call.
        return "Check whether a newer version of " + getName() + " is available.";
    }

    @NotNull
    static String getCheckForLatestBuildLabel() {
        return "Check for Latest Build...";
    }

    @NotNull
    static String getCheckForLatestBuildDescription() {
        return "Check whether a newer build of this " + getName() + " version is available.";
    }
}
