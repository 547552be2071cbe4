package norterex;

import org.jetbrains.annotations.NotNull;

/** What an operation found, applied to the window once the operation is done. */
public interface OperationResult {
  void apply(@NotNull OwnerWindow ownerWindow);
}
