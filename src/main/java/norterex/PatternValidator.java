/*
 * Checks a match result against a tree and two commits, possibly throwing
 * PatternRecursionException; LENIENT and STRICT are shared instances.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PatternValidator {
  static final PatternValidator LENIENT = new LenientPatternValidator();
  static final PatternValidator STRICT = new StrictPatternValidator();

  void validate(@NotNull DeltaData original, @NotNull Tree2 tree, Commit ourCommit, Commit theirCommit, @NotNull List match, @NotNull List unmatched) throws PatternRecursionException;
}
