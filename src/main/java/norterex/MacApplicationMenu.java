/*
 * Sets the application name and hooks the About and Preferences entries of the platform's system
 * menu to the given handlers. On a display without a system menu, only the name is set.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

public final class MacApplicationMenu {

    private MacApplicationMenu() {
    }

    public static void install(@NotNull String appName, @NotNull UpdateSettings settings, @NotNull Display display,
                               @NotNull Runnable aboutHandler, @NotNull Runnable preferencesHandler) {
        Display.setAppName(appName);
        final Menu systemMenu = display.getSystemMenu();
        // SWT returns null where the platform has no application menu, so there is nothing to
        // hook.
        if (systemMenu == null) {
            return;
        }
        // Listeners are added, not replaced, so calling install twice makes each handler run twice
        // per selection; other items keep their default behaviour.
        for (MenuItem item : systemMenu.getItems()) {
            if (item.getID() == SWT.ID_ABOUT) {
                item.addListener(SWT.Selection, event -> aboutHandler.run());
            } else if (item.getID() == SWT.ID_PREFERENCES) {
                item.addListener(SWT.Selection, event -> preferencesHandler.run());
            }
        }
    }
}
