/*
 * The constructor that runs decides the kind: the ref-name constructor makes a symbolic target,
 * the commit one a commit target.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The target of a ref: a commit, or another ref that it links to. */
public final class BatchResult {
  @Nullable private final DeltaData commit;
  @Nullable private final RefName refName;

  public BatchResult(@Nullable DeltaData commit) {
    this.commit = commit;
    this.refName = null;
  }

  public BatchResult(@NotNull RefName refName) {
    this.commit = null;
    this.refName = refName;
  }

  /**
   * True whenever there is no ref name, even if the commit passed in was null.
   */
  public boolean isCommit() {
    return refName == null;
  }

  public boolean isSymbolic() {
    return refName != null;
  }

  @Nullable
  public DeltaData getCommit() {
    return commit;
  }

  @Nullable
  public RefName getRefName() {
    return refName;
  }

  @Override
  public String toString() {
    // Symbolic targets print as "ref: " plus the name; a null commit prints as "null".
    return refName != null ? "ref: " + refName : String.valueOf(commit);
  }
}
