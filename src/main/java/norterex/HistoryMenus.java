/*
 * Builds the menu bar and action registry for the history window. The constructor creates five
 * menus in order and then lays out the bar. Each item is registered through createAction, and
 * providers can add contributions later. The public ActionId constants name the history-specific
 * actions. Shared items come from WorkspaceMenus, StandardMenuItems and CommitNavigationActions,
 * which receive the same registry.
 */
package norterex;

import com.miratra.shared.gui.HideViewSupport;
import com.miratra.richtext.gui.KeyModifiers;
import com.miratra.shared.gui.MaximizeViewSupport;
import com.miratra.shared.gui.StandardMenuItems;

public final class HistoryMenus {
    public static final ActionId compareAction = ActionId.create("compare");
    public static final ActionId logAction = ActionId.create("log");
    public static final ActionId commitNextAction = ActionId.create("commit-next");
    public static final ActionId commitPreviousAction = ActionId.create("commit-previous");
    public static final ActionId commitFirstAction = ActionId.create("commit-first");
    public static final ActionId commitLastAction = ActionId.create("commit-last");
    public static final ActionId commitPrecedingLineAction = ActionId.create("commit-preceding-line");
    public static final ActionId undoGotoAction = ActionId.create("undo-goto");
    public static final ActionId windowHideViewAction = ActionId.create("windowHideView");
    public static final ActionId windowLineHistoryAction = ActionId.create("windowLineHistory");
    /**
     * An alias of the shared maximize/restore id rather than a new one, so the window menu item
     * reuses ActionIds.windowMaximizeRestore.
     */
    public static final ActionId maximizeViewAction = ActionIds.windowMaximizeRestore;
    /**
     * Field initializers run before the constructor body, so both the registry and the bar exist
     * when the create methods below use them.
     */
    private final ActionRegistry actions = new ActionRegistry();
    private final MenuBar menus = new MenuBar();

    public HistoryMenus() {
        menus.add(createMainMenu());
        menus.add(createLogMenu());
        menus.add(createWorkspaceMenu());
        menus.add(createNavigationMenu());
        menus.add(createWindowMenu());
        // Called once, after all five menus are added.
        menus.layout();
    }

    public ActionRegistry getActions() {
        return actions;
    }

    public MenuBar getMenus() {
        return menus;
    }

    /**
     * The provider first fills a fresh ActionInfo, then the handler is added under the provider's
     * group; layout is not called again here.
     */
    public void addContribution(ActionHandler handler, ActionProvider provider) {
        ActionInfo info = new ActionInfo();
        provider.describe(info);
        menus.add(handler, info, provider.getGroup());
    }

    private MenuBuilder createMainMenu() {
        MenuBuilder historyMenu = new MenuBuilder(GraphStrings.getName());
        this.createAction(historyMenu, compareAction, BlameTexts.getShowChangesLabel(), BlameTexts.getShowChangesTooltip());
        this.createAction(historyMenu, logAction, BlameTexts.getOpenLogLabel(), BlameTexts.getOpenLogTooltip());
        historyMenu.addSeparator();
        StandardMenuItems.addApplicationItems(historyMenu, this.actions);
        return historyMenu;
    }

    private MenuBuilder createLogMenu() {
        // The log menu comes from WorkspaceMenus and gets a separator before ToolbarBinder.bind is
        // applied to it with the same registry.
        MenuBuilder logSubMenu = WorkspaceMenus.createLog(this.actions);
        logSubMenu.addSeparator();
        ToolbarBinder.bind(logSubMenu, this.actions);
        return logSubMenu;
    }

    private MenuBuilder createWorkspaceMenu() {
        return WorkspaceMenus.createWorkspace(this.actions);
    }

    private MenuBuilder createNavigationMenu() {
        MenuBuilder goToMenu = new MenuBuilder(BlameTexts.getGoToLabel());
        // First, previous, next and last all take the navigation modifier from KeyModifiers, as
        // does the preceding-line item, so changing that modifier moves all five shortcuts
        // together.
        this.createAction(goToMenu, commitFirstAction, BlameTexts.getFirstCommitLabel(), BlameTexts.getFirstCommitTooltip()).setAccelerator(16777223, KeyModifiers.getNavigationModifier());
        this.createAction(goToMenu, commitPreviousAction, BlameTexts.getPreviousCommitLabel(), BlameTexts.getPreviousCommitTooltip()).setAccelerator(16777217, KeyModifiers.getNavigationModifier());
        this.createAction(goToMenu, commitNextAction, BlameTexts.getNextCommitLabel(), BlameTexts.getNextCommitTooltip()).setAccelerator(16777218, KeyModifiers.getNavigationModifier());
        this.createAction(goToMenu, commitLastAction, BlameTexts.getLastCommitLabel(), BlameTexts.getLastCommitTooltip()).setAccelerator(16777224, KeyModifiers.getNavigationModifier());
        goToMenu.addSeparator();
        this.createAction(goToMenu, commitPrecedingLineAction, BlameTexts.getPrecedingCommitLabel(), BlameTexts.getPrecedingCommitTooltip()).setAccelerator(16777221, KeyModifiers.getNavigationModifier());
        goToMenu.addSeparator();
        // Unlike the other navigation items, undo uses the fixed mask 262144 instead of the
        // navigation modifier.
        this.createAction(goToMenu, undoGotoAction, BlameTexts.getUndoGoToLabel(), BlameTexts.getUndoGoToTooltip()).setAccelerator(90, 262144);
        goToMenu.addSeparator();
        // Further navigation items come from CommitNavigationActions, after the last separator.
        CommitNavigationActions.addTo(goToMenu, this.actions);
        return goToMenu;
    }

    private MenuBuilder createWindowMenu() {
        MenuBuilder windowMenu = new MenuBuilder(MenuLabels.getWindowLabel());
        StandardMenuItems.addWindowItems(windowMenu, this.actions);
        windowMenu.addSeparator();
        // The created maximize item is handed to MaximizeViewSupport, and the hide item to
        // HideViewSupport, for further setup.
        MaximizeViewSupport.configure(this.createAction(windowMenu, maximizeViewAction, "Maximize View", "Maximize or restore the current view."));
        HideViewSupport.configure(this.createAction(windowMenu, windowHideViewAction, "Hide View", "Hide the currently focused view."));
        windowMenu.addSeparator();
        // Key 49 with PRIMARY | 0x20000 is also the showCommits shortcut in MainMenus; each class
        // owns a separate ActionRegistry.
        this.createAction(windowMenu, windowLineHistoryAction, "Line History", "History of the selected line.").setAccelerator(49, KeyModifiers.PRIMARY | 0x20000);
        windowMenu.addSeparator();
        windowMenu.addMenu("windows");
        return windowMenu;
    }

    /**
     * Adds the id to the menu, then creates the item with its text and description in this class's
     * registry and returns it so callers can chain setAccelerator. Every argument must be
     * non-null, and a null item from the registry raises IllegalStateException.
     */
    private ActionItem createAction(MenuBuilder menu, ActionId actionId, String text, String description) {
        if (menu == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (actionId == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (text == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (description == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        menu.add(actionId);
        ActionItem item = this.actions.createItem(actionId, text, description);
        if (item == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return item;
    }
}
