/*
 * Base for operations that act on the repositories of an action context and then re-check
 * themselves. execute registers a WrappedRunner on the history model. The runner resolves the
 * context's repositories through filterKeys, and the ApplicabilityResult it returns asks the
 * subclass's isApplicable against a fresh snapshot. The fields are package-visible because the
 * runner and the result read them through their owner chain.
 */
package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class OperationWrapper {
    private final FilterContext context;
    final ActionContext repository;
    final RepositoryOperationSource operation;
    final ContentComponent resultHandler;

    protected OperationWrapper(
            @NotNull ActionContext repository,
            @NotNull FilterContext context,
            @NotNull RepositoryOperationSource operation,
            @NotNull ContentComponent resultHandler
    ) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (operation == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (resultHandler == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            this.repository = repository;
            this.context = context;
            this.operation = operation;
            this.resultHandler = resultHandler;
        }
    }

    protected abstract boolean isApplicable(Set<RepositoryItem> repositories, RepositorySnapshot snapshot);

    /**
     * Subclasses may override this to narrow the set; by default a key is kept when its file is a
     * directory and a view opens for it.
     */
    protected Set filterKeys(@NotNull Set keys, @NotNull RepositoryRef repoRef) {
        if (keys == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (repoRef == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            return Repository.resolve(keys, repoRef);
        }
    }

    public final void execute() {
        // The settings callback comes from the same filter context, so the runner's window is that
        // context's window.
        context.getHistoryModel().addListener(new WrappedRunner(this, context.getSettings()));
    }

    /** The repositories among the keys that can still be opened. */
    static final class Repository {
        private Repository() {
        }

        @NotNull
        static Set resolve(@NotNull Set keys, @NotNull RepositoryRef repoRef) {
            // LinkedHashSet keeps the caller's key order and drops duplicates.
            final Set result = new LinkedHashSet();
            for (Object key : keys) {
                final Location location = (Location) key;
                if (!location.getFile().isDirectory()) {
                    continue;
                }
                // The view is opened only to check the location; if openView throws, the exception
                // leaves resolve and no set is returned.
                final RepositoryView view = repoRef.openView(location);
                try {
                    result.add(key);
                }
                finally {
                    view.dispose();
                }
            }
            return result;
        }
    }
}
