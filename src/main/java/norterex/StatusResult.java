/*
 * Collects scan targets, each a path with a depth, in the order they are added. The list can be
 * built from paths that all get infinite depth, read back as an unmodifiable list, or merged into
 * one depth per path.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** The paths a status scan covered (or is to cover), each with its depth. */
public final class StatusResult {
  private final List<ScanTarget> targets = new ArrayList<ScanTarget>();

  @NotNull
  public static StatusResult of(@NotNull Collection<FilePath> paths) {
    final StatusResult result = new StatusResult();
    for (FilePath path : paths) {
      // Every path from this factory is scanned at INFINITE depth.
      result.add(new ScanTarget(path, ScanDepth.INFINITE));
    }
    return result;
  }

  public void add(@NotNull ScanTarget target) {
    targets.add(target);
  }

  @NotNull
  public List<ScanTarget> getTargets() {
    // A read-only view; later add calls show through it.
    return Collections.unmodifiableList(targets);
  }

  @NotNull
  public Map<FilePath, ScanDepth> getTargetDepths() {
    final Map<FilePath, ScanDepth> depths = new HashMap<FilePath, ScanDepth>();
    for (ScanTarget target : targets) {
      final ScanDepth depth = depths.get(target.getPath());
      // For a path listed more than once, the depth with the higher ordinal wins; on a tie the
      // first one is kept.
      if (depth == null || target.getDepth().ordinal() > depth.ordinal()) {
        depths.put(target.getPath(), target.getDepth());
      }
    }
    return depths;
  }
}
