/*
 * Pattern validator that accepts any input without checking or throwing; it backs
 * PatternValidator.LENIENT.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class LenientPatternValidator implements PatternValidator {

  public void validate(@NotNull DeltaData original, @NotNull Tree2 tree, Commit ourCommit, Commit theirCommit, @NotNull List match, @NotNull List unmatched) {
  }
}
