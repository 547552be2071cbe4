/*
 * Fills gaps in a menu being built. For each action id reported to onAction that is neither among
 * the catalog's known ids nor already in the MenuBuilder, a disabled placeholder is added.
 */
package norterex;

import java.util.Set;

    class MenuItemListener extends ActionObserver {
        private final Set seen;
        final MenuCatalog menuModel;
        final MenuBuilder menuBuilder;
        final ToolsMenu owner;

        MenuItemListener(ToolsMenu toolsMenu, MenuCatalog menuCatalog, MenuBuilder menuBuilder) {
            super();
            this.owner = toolsMenu;
            this.menuModel = menuCatalog;
            this.menuBuilder = menuBuilder;
            this.seen = this.menuModel.getActionIds();
        }

        @Override
        protected void onAction(ActionId actionId) {
            if (actionId == null) {
                throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
            } else if (!this.seen.contains(actionId) && this.menuBuilder.getItems().get(actionId) == null) {
                ContentComponent action = new DisabledAction(this);
                // setup runs before add, so the builder receives a component that is already
                // prepared.
                action.setup();
                this.menuBuilder.add(actionId, action);
            }
        }
    }
