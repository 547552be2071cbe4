/*
 * Builds the top-level menu named after the program. populate collects actions into a MenuBuilder
 * keyed by action id, taking key bindings from the project accelerators. It then lets a
 * MenuItemListener add disabled placeholders for ids the menu bar reports but the builder lacks.
 * Finally it hands the items, the "tools" context and the target Menu to the menu bar. perform
 * shows the session.
 */
package norterex;

import org.eclipse.swt.widgets.Menu;

import com.miratra.richtext.gui.GuiTheme;

final class ToolsMenu extends AbstractMenu {
    final AppModel owner;
    private final ActionSource actions;
    private final ActionRegistry context;

    /**
     * All three arguments are required; the menu title comes from ProgramName.
     */
    public ToolsMenu(AppModel appModel, ActionSource actionSource, ActionRegistry actionRegistry) {
        super(ProgramName.getName());
        if (appModel == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (actionSource == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (actionRegistry == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            this.owner = appModel;
            this.actions = actionSource;
            this.context = actionRegistry;
        }
    }

    @Override
    public void perform() {
        this.owner.getSession().show();
    }

    @Override
    public void populate(Menu menu, UpdateSettings updateSettings) {
        if (menu == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The owner window is read once and passed to the actions that open windows; the
        // mailing-list action looks it up again.
        OwnerWindow ownerWindow = GuiTheme.getCurrent().getOwnerWindow();
        // Key bindings for every item come from the project view's accelerator table, which the
        // getter creates empty if the settings held none.
        MenuBuilder menuBuilder = new MenuBuilder(this.context, this.actions, this.owner.getSession().getAccelerators().getProjectAccelerators());
        menuBuilder.add(ActionIds.newWindow, this.owner.getNewWindowAction().getComponent());
        menuBuilder.add(ActionIds.projectOpenWorkingTree, new OpenPreferencesAction(this, ownerWindow));
        menuBuilder.add(ActionIds.projectClone, new OpenKeymapAction(this, ownerWindow));
        menuBuilder.add(ActionIds.projectManager, ProjectManagerAction.create(this.owner, ownerWindow));
        menuBuilder.add(ActionIds.openDocumentation, new OpenDocumentationAction(ownerWindow));
        menuBuilder.add(ActionIds.contactSupport, new OpenSupportAction(this.owner.getContactInfo()));
        menuBuilder.add(ActionIds.mailingList, new OpenContactPageAction(GuiTheme.getCurrent().getOwnerWindow()));
        MenuCatalog menus = this.owner.getMenuCatalogFactory().create();
        MenuBar menuBar = menus.getMenuBar();
        // The listener is attached before finish and addMenu, so it is already in place while the
        // menu bar processes the items.
        menuBar.addListener(new MenuItemListener(this, menus, menuBuilder));
        menuBuilder.finish();
        // The session's tools list and updateSettings shape the "tools" context that is passed
        // along with the items.
        ActionInfo reorder = createContext("tools", this.owner.getSession().getTools(), updateSettings);
        menuBar.addMenu(menuBuilder.getItems(), reorder, new MenuSupplier(this, menu));
    }
}
