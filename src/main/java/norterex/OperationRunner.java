package norterex;

import org.jetbrains.annotations.NotNull;

/** The work of an {@link OperationAction}, run on the changes that started it. */
public interface OperationRunner {

  void apply(@NotNull ModelMap changes, @NotNull CancellationChecker checker) throws AppException;
}
