package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** The View and Edit menus of a history window. */
final class WorkspaceMenus {
    private WorkspaceMenus() {
    }

    /** The View menu; its items are added by the caller. */
    @NotNull
    static MenuBuilder createLog(@NotNull ActionRegistry actions) {
        return new MenuBuilder(MenuLabels.getViewLabel());
    }

    /** The Edit menu: copy the id or message of the commit of the selected line. */
    @NotNull
    static MenuBuilder createWorkspace(@NotNull ActionRegistry actions) {
        final MenuBuilder menu = new MenuBuilder(MenuLabels.getEditLabel());
        actions.create(ActionIds.copyCommitId, "Copy Commit ID", "Copy the ID of the selected commit to the clipboard.").setShortcut('C', SWT.MOD1 | SWT.ALT);
        menu.add(ActionIds.copyCommitId);
        actions.create(ActionIds.copyCommitMessage, "Copy Commit Message", "Copy the message of the selected commit to the clipboard.");
        menu.add(ActionIds.copyCommitMessage);
        return menu;
    }

    /** Gives the log window the Edit menu whose items copy the id or message of the commit selected in its model. */
    static void install(@NotNull Shell shell, @NotNull CommitListModel model) {
        install(shell, ShellActions.createCopyIdAction(model, shell.getDisplay()), ShellActions.createCopyMessageAction(model, shell.getDisplay()));
    }

    /** Gives the log window the Edit menu whose items run the copy id and copy message actions. */
    static void install(@NotNull Shell shell, @NotNull ContentComponent copyId, @NotNull ContentComponent copyMessage) {
        install(shell, copyId, copyMessage, new MenuBar(), new ActionRegistry());
    }

    /** Gives the log window the menus of the main menus, whose items run the handler's actions, with this Edit menu in place of theirs. */
    static void install(@NotNull Shell shell, @NotNull ContentComponent copyId, @NotNull ContentComponent copyMessage, @NotNull MenuBar mainMenus,
                        @NotNull ActionHandler handler) {
        final ActionRegistry actions = new ActionRegistry();
        final MenuBar bar = new MenuBar();
        final MenuBuilder edit = createWorkspace(actions);
        for (MenuBuilder menu : mainMenus.getMenus()) {
            if (menu.getTitle().equals(edit.getTitle())) {
                bar.add(edit);
            } else {
                bar.add(menu);
                bar.add(handler, new ActionInfo(), menu.getTitle());
            }
        }
        if (!bar.getMenus().contains(edit)) {
            bar.add(edit);
        }
        actions.register(copyId, ActionIds.copyCommitId);
        actions.register(copyMessage, ActionIds.copyCommitMessage);
        bar.createMenuBar(shell, actions, new ActionInfo());
    }

    /** Gives the log window the menus of the main menus, whose items run the handler's actions. */
    static void install(@NotNull Shell shell, @NotNull MenuBar mainMenus, @NotNull ActionHandler handler) {
        final MenuBar bar = new MenuBar();
        for (MenuBuilder menu : mainMenus.getMenus()) {
            bar.add(menu);
            bar.add(handler, new ActionInfo(), menu.getTitle());
        }
        bar.createMenuBar(shell, new ActionRegistry(), new ActionInfo());
    }
}
