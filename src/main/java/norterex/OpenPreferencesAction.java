/*
 * A menu action that opens the AppModel's preferences action through the owning ToolsMenu, using
 * the window captured when the menu was populated.
 */
package norterex;

class OpenPreferencesAction extends ContentComponent {
    final OwnerWindow console;
    final ToolsMenu owner;

    OpenPreferencesAction(ToolsMenu toolsMenu, OwnerWindow ownerWindow) {
        super();
        this.owner = toolsMenu;
        this.console = ownerWindow;
    }

    @Override
    protected void perform() {
        this.owner.owner.getPreferencesAction().open(this.console);
    }
}
