/*
 * Runs the loader that reloads a log's commits, ignoring any reload requested while one is
 * running, so a nested call from inside the loader does nothing. Setting ref states that differ
 * from the held ones stores a copy and reloads; the ref selection is only held for callers.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commits a log window shows: reloaded on request, with the branch states and the root ref selection they are read for. */
public final class LogGraphModel {
  @NotNull
  private final Runnable loader;
  @NotNull
  private Map refStates = Collections.emptyMap();
  @Nullable
  private SelectionModel refSelection;
  private boolean busy;

  public LogGraphModel(@NotNull Runnable loader) {
    this.loader = loader;
  }

  public boolean isBusy() {
    return busy;
  }

  public void reload() {
    if (busy) {
      return;
    }
    // Busy is cleared in finally, so a loader that throws does not block every later reload.
    busy = true;
    try {
      loader.run();
    }
    finally {
      busy = false;
    }
  }

  public void setRefStates(@NotNull Map refStates) {
    // Equal states, e.g. the same map passed twice, cause no reload.
    if (this.refStates.equals(refStates)) {
      return;
    }
    // A read-only copy, so later changes to the caller's map neither alter the held states nor
    // bypass the equality check.
    this.refStates = Collections.unmodifiableMap(new HashMap(refStates));
    reload();
  }

  @Nullable
  public SelectionModel getRefSelection() {
    return refSelection;
  }

  public void setRefSelection(@Nullable SelectionModel refSelection) {
    this.refSelection = refSelection;
  }
}
