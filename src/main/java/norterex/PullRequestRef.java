/*
 * Pairs a pull request with its hosted repository and a draft flag, and maps pull request numbers
 * to and from local refs of the form refs/pull/<number>/head. Equality uses only the number and
 * the repository, so two refs to the same pull request compare equal whatever their title or flag.
 */
package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A pull request of a hosted repository, as a thread of the comment model; draft ones are incoming (to be integrated: fetched, merged or rejected here).
public final class PullRequestRef {

  private static final Pattern PULL_REF = Pattern.compile("refs/pull/(\\d+)/head");

  @NotNull
  private final PullRequest pullRequest;
  @NotNull
  private final RepositoryId repository;
  private final boolean draft;

  public PullRequestRef(@NotNull PullRequest pullRequest, @NotNull RepositoryId repository, boolean draft) {
    this.pullRequest = pullRequest;
    this.repository = repository;
    this.draft = draft;
  }

  /**
   * Builds the local ref for a pull request's head, e.g. number 42 gives refs/pull/42/head.
   */
  @NotNull
  public static RefName2 toRef(@NotNull PullRequest pullRequest) {
    return RefName2.fromName("refs/pull/" + pullRequest.getNumber() + "/head");
  }

  /**
   * Returns the full ref name with its pull request number, or null for a null ref or a name
   * without the pattern; find() lets the pattern match anywhere in the name, so refs/pull/42/head
   * yields 42.
   */
  @Nullable
  public static HitResult<String, Long> fromRef(@Nullable RefName2 ref) {
    if (ref == null) {
      return null;
    }
    final Matcher matcher = PULL_REF.matcher(ref.getFullRefName());
    if (!matcher.find()) {
      return null;
    }
    return new HitResult<String, Long>(ref.getFullRefName(), Long.valueOf(matcher.group(1)));
  }

  @NotNull
  public PullRequest getPullRequest() {
    return pullRequest;
  }

  @NotNull
  public RepositoryId getRepository() {
    return repository;
  }

  public boolean isDraft() {
    return draft;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PullRequestRef)) {
      return false;
    }
    final PullRequestRef other = (PullRequestRef)obj;
    return pullRequest.getNumber() == other.pullRequest.getNumber() && repository.equals(other.repository);
  }

  @Override
  public int hashCode() {
    // Hashes the number alone, which stays consistent with equals because equal refs share the
    // number; same-numbered pull requests of different repositories just share a hash.
    return Long.hashCode(pullRequest.getNumber());
  }

  @Override
  public String toString() {
    return "#" + pullRequest.getNumber() + " " + pullRequest.getTitle();
  }
}
