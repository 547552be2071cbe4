/*
 * Hands ToolsMenu's target SWT Menu to the menu bar on request. getMenu returns the Menu given at
 * construction and throws IllegalStateException if that was null.
 */
package norterex;

import org.eclipse.swt.widgets.Menu;

    class MenuSupplier implements MenuSource {
        final Menu menu;
        final ToolsMenu owner;

        MenuSupplier(ToolsMenu toolsMenu, Menu menu) {
            this.owner = toolsMenu;
            this.menu = menu;
        }

        public Menu getMenu() {
            Menu menu = this.menu;
            if (menu != null) {
                return menu;
            }
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }
