package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a load of the branches of a repository found: four lists of refs, the repository's state and its git-flow setup. */
public final class RepoSnapshot {
  @NotNull
  final List first;
  @NotNull
  final List second;
  @NotNull
  final List third;
  @NotNull
  final List fourth;
  @Nullable
  final RepositoryState state;
  @Nullable
  final GitFlowConfig flowConfig;

  public RepoSnapshot(@NotNull List first, @NotNull List second, @NotNull List third, @NotNull List fourth, @Nullable RepositoryState state,
                      @Nullable GitFlowConfig flowConfig) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.state = state;
    this.flowConfig = flowConfig;
  }
}
