package norterex;

import org.jetbrains.annotations.NotNull;

/** Follows a running log: hears of each entry read and of each node added; returns false from onNodeAdded to pause. */
public interface LogCallback {
  void onEntry();

  boolean onNodeAdded(@NotNull GraphNode node);
}
