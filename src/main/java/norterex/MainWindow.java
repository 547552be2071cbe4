/*
 * A static accessor for the shell of the main window that GuiTheme reports; the result is declared
 * nullable.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

public final class MainWindow {

    private MainWindow() {
    }

    @Nullable
    public static Shell getShell() {
        return GuiTheme.getMainWindow().getShell();
    }
}
