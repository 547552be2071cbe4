package norterex;

import org.jetbrains.annotations.NotNull;

class ToolbarContext implements OperationContext {
    final AppContext2 context;
    final FilterContext filterContext;
    final OperationHolder operationHolder;
    final RepositoryActions actions;

    ToolbarContext(
            RepositoryActions actions,
            AppContext2 context,
            FilterContext filterContext,
            OperationHolder operationHolder) {
        this.actions = actions;
        this.context = context;
        this.filterContext = filterContext;
        this.operationHolder = operationHolder;
    }

    @Override
    @NotNull
    public ClientFactory getWindow() {
        return context.getCommitSource();
    }

    @Override
    @NotNull
    public OwnerWindow getCallback() {
        return filterContext.getOwner();
    }

    @Override
    @NotNull
    public LocationInfo getLocation() {
        return context.getLocationProvider().locate(false, filterContext.getOwner());
    }

    @Override
    @NotNull
    public OperationHolder getState() {
        return operationHolder;
    }
}
