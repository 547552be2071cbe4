/*
 * Commit message panel that can insert an earlier commit's message. Insertion is offered only when
 * a remote log exists, and attachListener opens a CommitMessageDialog that passes the chosen
 * message to the listener. History comes from the context's settings manager.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CommitSelectorPage extends CommitMessagePanel {
    final RemoteLog selection;
    final AppContext context;
    final OwnerWindow actionContext;

    CommitSelectorPage(RemoteLog selection, AppContext owner, OwnerWindow parent) {
        this.selection = selection;
        this.context = owner;
        this.actionContext = parent;
    }

    @Override
    public boolean isInsertable() {
        return this.selection != null;
    }

    @Override
    protected HistoryProvider getHistoryProvider() {
        return context.getSettingsManager();
    }

    @Override
    public void attachListener(@NotNull MenuItemContributor listener) {
        // Assertions.notNull guards the null-log case that isInsertable reports as false.
        new CommitMessageDialog(Assertions.notNull(this.selection), this.context, listener, this.actionContext).open(DialogMode.MODAL);
    }
}
