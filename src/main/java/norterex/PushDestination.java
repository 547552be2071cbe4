/*
 * Works out the source branch and the remote branch name for a push that the Push dialog shows in
 * an editable field. of resolves HEAD to the checked-out branch and returns null for anything that
 * is not a branch. isSingle tells whether a repository set has exactly one element.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a single repository's branch is pushed: the remote branch it tracks, else a branch of the same name. */
final class PushDestination {
  @NotNull
  private final RefName2 source;
  @NotNull
  private final String branchName;

  private PushDestination(@NotNull RefName2 source, @NotNull String branchName) {
    this.source = source;
    this.branchName = branchName;
  }

  static boolean isSingle(@NotNull Set repositories) {
    return repositories.size() == 1;
  }

  @Nullable
  static PushDestination of(@NotNull RefName2 ref, @NotNull RepositoryInfo repository, @NotNull PushOptions options, @NotNull ClientFactory executor) {
    final RefName2 source = RefName2.HEAD.equals(ref) ? repository.getHead() : ref;
    if (source == null || !source.isBranch()) {
      return null;
    }
    final RefName2 upstream = repository.getUpstreamBranch();
    // A name is tracked only when the source is the checked-out branch and its upstream is a
    // remote branch. Any other local branch is offered under its own short name.
    final boolean tracked = source.equals(repository.getHead()) && upstream != null && upstream.isRemoteBranch();
    return new PushDestination(source, tracked ? upstream.getLocalName() : source.getShortName());
  }

  @NotNull
  RefName2 getSource() {
    return source;
  }

  @NotNull
  String getBranchName() {
    return branchName;
  }
}
