/*
 * A menu action that opens the keymap action of the ToolsMenu's AppModel, parented to the window
 * captured at construction.
 */
package norterex;

class OpenKeymapAction extends ContentComponent {
    final OwnerWindow console;
    final ToolsMenu owner;

    OpenKeymapAction(ToolsMenu toolsMenu, OwnerWindow ownerWindow) {
        super();
        this.owner = toolsMenu;
        this.console = ownerWindow;
    }

    @Override
    protected void perform() {
        this.owner.owner.getKeymapAction().open(this.console);
    }
}
