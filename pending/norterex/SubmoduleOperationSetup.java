package norterex;

import org.jetbrains.annotations.NotNull;

final class SubmoduleOperationSetup extends AnnotateView {

    public SubmoduleOperationSetup(
        @NotNull ReloadOperation reloadOperation,
        @NotNull AppContext2 appContext,
        @NotNull HistoryMenus historyMenus,
        @NotNull ViewContext viewContext,
        @NotNull AnnotateState state,
        @NotNull IgnoreSet nonSelectableSet,
        @NotNull ActionHandler actionHandler,
        @NotNull CommandLauncher commandLauncher,
        @NotNull OwnerWindow window,
        @NotNull ViewProvider viewProvider,
        @NotNull AnnotateToolBar toolbar,
        @NotNull ModelConsumer diffSink,
        @NotNull RepositoryRef repoDB
    ) {
        super(reloadOperation, appContext, historyMenus, viewContext, state, nonSelectableSet, actionHandler, commandLauncher, window, viewProvider, toolbar);
        PanelGuard guard = new PanelGuard(reloadOperation, window);
        registerHandler(HistoryMenus.compareAction, new CompareHandler(state, reloadOperation.getOwner(), guard, diffSink, repoDB, appContext.getSettings()));
        registerHandler(HistoryMenus.logAction, new BlameHandler(state, reloadOperation.getOwner(), appContext, guard));
    }

}
