package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Fetches from a remote of the repository (git fetch), with the given ref specs or the remote's own. */
public interface FetchCommand {
  void fetch(@NotNull RemoteConfig remote, @Nullable List<RefSpecWrapper> refSpecs, boolean prune, boolean force, @NotNull OutputHandler handler,
             @NotNull FailureHandler failureHandler) throws AppException;
}
