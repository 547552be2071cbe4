package norterex;

import org.jetbrains.annotations.NotNull;

/** An operation run with a provider of type T that yields a result for the window. */
public interface CommitListSource<T> {
  OperationResult run(@NotNull T provider, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker,
                      @NotNull OwnerWindow ownerWindow) throws AppException;
}
