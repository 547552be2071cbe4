/*
 * Makes sure the GUI theme is initialized, through one static call.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;

final class ThemeLoader {

    private ThemeLoader() {
    }

    static void load() {
        GuiTheme.ensureInitialized();
    }
}
