package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs the log of a repository: from commits or from path-scoped requests, handing each entry to a visitor and a listener. */
public interface LogRunner {
  boolean isInScope(@NotNull RefFilter scope, @NotNull Commit commit);

  @Nullable
  Commit resolve(@NotNull RefRequest request, boolean followStashes, @NotNull CancellationChecker interrupter);

  void logCommits(@NotNull List<Commit> commitIds, boolean followRenames, @NotNull EntryVisitor consumer,
                  @Nullable EntryListener listener, @NotNull CancellationChecker interrupter);

  void logRequests(@NotNull List<RefRequest> requests, boolean followRenames, boolean followInsignificantMerges,
                   @NotNull EntryVisitor consumer, @Nullable EntryListener listener, @NotNull CancellationChecker interrupter);
}
