/*
 * Extends a view context with a history model and derives everything else by default. The settings
 * callback wraps the context's window, and the other defaults are aliases for getSettings,
 * getHistoryModel or getContext.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface FilterContext extends ViewContext2 {
    @NotNull
    BranchDelegate getHistoryModel();

    @NotNull
    default Callback getSettings() {
        // A new callback is built on each call, so two results are never the same object; its
        // invoke does nothing.
        return new Callback() {
            @Override
            public void invoke() {
            }

            @NotNull
            @Override
            public OwnerWindow getFlags() {
                return getContext();
            }
        };
    }

    @NotNull
    default Callback getFilterModel() {
        return getSettings();
    }

    @NotNull
    default BranchDelegate getExecutor() {
        return getHistoryModel();
    }

    @NotNull
    default OwnerWindow getOwner() {
        return getContext();
    }

    @NotNull
    default OwnerWindow getOwnerWindow() {
        return getContext();
    }

    @NotNull
    default OwnerWindow getWindow() {
        return getContext();
    }
}
