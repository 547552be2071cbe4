/*
 * Immutable value pairing a commit with a ref filter scope. Two requests are equal when both parts
 * are equal, and the hash combines the same two parts. toString joins the commit's name and the
 * scope with a colon.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** A log run's start: a commit and the path scope the log is restricted to from there. */
public final class RefRequest {
  private final Commit commitId;
  private final RefFilter scope;

  public RefRequest(@NotNull Commit commitId, @NotNull RefFilter scope) {
    this.commitId = commitId;
    this.scope = scope;
  }

  @NotNull
  public Commit getCommitId() {
    return commitId;
  }

  @NotNull
  public RefFilter getScope() {
    return scope;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof RefRequest)) {
      return false;
    }
    final RefRequest other = (RefRequest)o;
    return commitId.equals(other.commitId) && scope.equals(other.scope);
  }

  @Override
  public int hashCode() {
    return Objects.hash(commitId, scope);
  }

  @Override
  public String toString() {
    return commitId.getName() + ":" + scope;
  }
}
