/*
 * Builds the annotate view and registers two extra handlers on it, one for the compare action and
 * one for the log action. Both read the shared annotate state and the reload operation's owner.
 * Both are guarded by one PanelGuard built from the reload operation and the window. The diff
 * sink, window actions and settings store go only to the compare handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SubmoduleOperationSetup extends AnnotateView {

    public SubmoduleOperationSetup(
        @NotNull ReloadOperation reloadOperation,
        @NotNull AppContext2 appContext,
        @NotNull HistoryMenus historyMenus,
        @NotNull ViewContext viewContext,
        @NotNull AnnotateState state,
        @NotNull TooltipBuilder tooltipBuilder,
        @NotNull DiffConfig diffConfig,
        @NotNull BlameConfig blameConfig,
        @NotNull OwnerWindow window,
        @NotNull ViewProvider viewProvider,
        @NotNull AnnotateToolBar toolbar,
        @NotNull ModelConsumer diffSink,
        @NotNull WindowActions windowActions
    ) {
        super(reloadOperation, appContext, historyMenus, viewContext, state, tooltipBuilder, diffConfig, blameConfig, window, viewProvider, toolbar);
        PanelGuard guard = new PanelGuard(reloadOperation, window);
        registerHandler(HistoryMenus.compareAction, new CompareHandler(state, reloadOperation.getOwner(), guard, diffSink, windowActions, appContext.getSettingsStore()));
        registerHandler(HistoryMenus.logAction, new BlameHandler(state, reloadOperation.getOwner(), appContext, guard));
    }

}
