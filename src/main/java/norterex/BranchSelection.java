package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A change of check states in the branch filter: branches and remotes to check, uncheck or (remotes only) reset. */
public final class BranchSelection {
  private final Map<BranchRef, Boolean> branchStates = new LinkedHashMap<>();
  private final Map<RemoteItem, Boolean> remoteItemStates = new LinkedHashMap<>();

  public void put(@NotNull BranchRef branch, @Nullable Boolean state) {
    branchStates.put(branch, state);
  }

  public void put(@NotNull RemoteItem remote, @Nullable Boolean state) {
    remoteItemStates.put(remote, state);
  }

  @NotNull
  public Map<BranchRef, Boolean> getBranchStates() {
    return Collections.unmodifiableMap(branchStates);
  }

  @NotNull
  public Map<RemoteItem, Boolean> getRemoteItemStates() {
    return Collections.unmodifiableMap(remoteItemStates);
  }
}
