/*
 * Background step of an OperationWrapper. doExecute resolves the wrapper's context repositories
 * through its filterKeys and returns an ApplicabilityResult, which does the user-facing re-check
 * later when it is given a window.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class WrappedRunner extends OperationBase {
    final OperationWrapper owner;

    WrappedRunner(OperationWrapper owner1, Callback callback) {
        super(callback);
        owner = owner1;
    }

    @NotNull
    @Override
    protected ActionListener doExecute(
            @NotNull FailureHandler failureHandler,
            @NotNull CancellationChecker cancellationChecker,
            @NotNull OwnerWindow executionContext
    ) {
        if (failureHandler == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (cancellationChecker == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (executionContext == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            RepositoryRef repoRef = owner.operation.getRepositoryRef();
            // filterKeys may be overridden, so the wrapper decides which keys remain; by default,
            // non-directories and locations whose view fails to open do not reach the result.
            Set keys = owner.filterKeys(((OperationWrapper) owner).repository.getRepositories(), repoRef);
            return new ApplicabilityResult(this, keys);
        }
    }
}
