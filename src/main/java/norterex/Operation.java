/*
 * Work run with a failure handler and a cancellation checker; it returns a listener or null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Operation {
  @Nullable
  ActionListener execute(@NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) throws OperationException;
}
