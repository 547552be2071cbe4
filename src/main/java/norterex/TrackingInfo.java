/*
 * Maps each local branch to its upstream and, inverted, each upstream to the local branches
 * tracking it; both maps are built once in the constructor.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Which remote branch each local branch of a repository tracks, as the labels of the log pair them. */
public final class TrackingInfo {
  private final Map<RefName2, RefName2> upstreams;
  private final Map<RefName2, Set<RefName2>> tracking = new HashMap<>();

  public TrackingInfo(@NotNull Map<RefName2, RefName2> upstreams) {
    // Copied, so later changes to the caller's map do not affect lookups.
    this.upstreams = new HashMap<>(upstreams);
    for (Map.Entry<RefName2, RefName2> entry : upstreams.entrySet()) {
      // Builds the reverse index in the order the given map yields its entries; e.g.
      // main→origin/main and dev→origin/main give origin/main→{main, dev}.
      tracking.computeIfAbsent(entry.getValue(), key -> new LinkedHashSet<>()).add(entry.getKey());
    }
  }

  @NotNull
  public static TrackingInfo empty() {
    return new TrackingInfo(Collections.emptyMap());
  }

  @Nullable
  public RefName2 getUpstream(@Nullable RefName2 localBranch) {
    return localBranch != null ? upstreams.get(localBranch) : null;
  }

  public boolean isUpstream(@Nullable RefName2 ref) {
    // True only for refs that at least one local branch tracks.
    return ref != null && tracking.containsKey(ref);
  }

  @Nullable
  public Set<RefName2> getTrackingRefs(@Nullable RefName2 upstream) {
    final Set<RefName2> refs = upstream != null ? tracking.get(upstream) : null;
    // Null for a null or untracked upstream, otherwise a read-only view of the set.
    return refs != null ? Collections.unmodifiableSet(refs) : null;
  }
}
