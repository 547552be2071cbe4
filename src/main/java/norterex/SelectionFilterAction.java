/*
 * Operation wrapper that decides whether the pull action applies to a selection of repositories.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SelectionFilterAction extends OperationWrapper {

    final PullAction filter;
    final ActionContext context;

    SelectionFilterAction(ActionContext context, ActionContext handle, FilterContext filterContext, RepositoryOperationSource source, ContentComponent component, PullAction pullAction) {
        super(handle, filterContext, source, component);
        this.context = context;
        filter = pullAction;
    }

    @Override
    protected boolean isApplicable(@NotNull Set set, @NotNull RepositorySnapshot mode) {
        if (set == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (mode == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            // The decision is delegated to PullAction.pullRepositories with the selected set.
            return filter.pullRepositories(set);
        }
    }
}
