/*
 * Stores a copy of each path and returns it read-only, so neither the caller's list nor a returned
 * one can change what is stored.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Remembers, per tree root, the name path of the node last selected under it. */
public final class HistorySource {

  private final Map<String, List<String>> selections = new HashMap<String, List<String>>();

  @Nullable
  public synchronized List<String> getSelection(@NotNull String rootName) {
    final List<String> path = selections.get(rootName);
    // An unknown root gives null rather than an empty list.
    return path != null ? Collections.unmodifiableList(path) : null;
  }

  public synchronized void putSelection(@NotNull String rootName, @NotNull List<String> path) {
    // A later put for the same root replaces the earlier path.
    selections.put(rootName, new ArrayList<String>(path));
  }
}
