/*
 * Adapts the window context, filter context and operation state to OperationContext. Each getter
 * reads the stored objects at call time and returns what they hold. getLocation asks the
 * repository registry for the repository of the filter context's owner, passing false as the first
 * argument. getState returns the same operation state on every call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ToolbarContext implements OperationContext {
    final AppContext2 context;
    final FilterContext filterContext;
    final OperationState operationHolder;
    final RepositoryActions actions;

    ToolbarContext(
            RepositoryActions actions,
            AppContext2 context,
            FilterContext filterContext,
            OperationState operationHolder) {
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
        return filterContext.getContext();
    }

    @Override
    @NotNull
    public RepositoryLocator getLocation() {
        return context.getRepositories().getRepository(false, filterContext.getContext());
    }

    @Override
    @NotNull
    public OperationState getState() {
        return operationHolder;
    }
}
