package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The paths a status scan is asked for, each with the depth to scan it to. */
public final class ScanScope {
  private final Map<FilePath, ScanDepth> targets;
  private final CaseSensitivity caseSensitivity;

  public ScanScope(@NotNull Map<FilePath, ScanDepth> targets, @NotNull CaseSensitivity caseSensitivity) {
    this.targets = new HashMap<FilePath, ScanDepth>(targets);
    this.caseSensitivity = caseSensitivity;
  }

  /** Whether every target of the other scope lies within this one. */
  public boolean contains(@NotNull ScanScope other) {
    for (Map.Entry<FilePath, ScanDepth> target : other.targets.entrySet()) {
      final ScanDepth depth = getDepth(target.getKey(), false);
      if (depth == null || !ScanDepth.includes(depth, target.getValue())) {
        return false;
      }
    }
    return true;
  }

  /** The depth the path is to be scanned to: its own, or that of an ancestor scanned completely; null if it is no target. */
  @Nullable
  public ScanDepth getDepth(@NotNull FilePath path, boolean exact) {
    final ScanDepth depth = targets.get(path);
    if (depth != null || exact) {
      return depth;
    }
    for (FilePath parent = path.getParent(); parent != null; parent = parent.getParent()) {
      if (targets.get(parent) == ScanDepth.INFINITE) {
        return ScanDepth.INFINITE;
      }
    }
    return null;
  }

  /** The targets directly in the directory. */
  @NotNull
  public Set<FilePath> getTargetChildren(@NotNull FilePath directory) {
    final Set<FilePath> children = new HashSet<FilePath>();
    for (FilePath target : targets.keySet()) {
      if (directory.equals(target.getParent())) {
        children.add(target);
      }
    }
    return children;
  }

  /** Whether a target lies below the path. */
  public boolean leadsToTarget(@NotNull FilePath path) {
    for (FilePath target : targets.keySet()) {
      if (path.isParentOf(target)) {
        return true;
      }
    }
    return false;
  }

  /** The targets at ({@code includeSelf}) or below the paths; only those directly below unless {@code recursive}. */
  @NotNull
  public Set<ScanTarget> getTargetsBelow(@NotNull Set<FilePath> paths, boolean includeSelf, boolean recursive) {
    final Set<ScanTarget> result = new HashSet<ScanTarget>();
    for (Map.Entry<FilePath, ScanDepth> target : targets.entrySet()) {
      for (FilePath path : paths) {
        final FilePath targetPath = target.getKey();
        if ((includeSelf && path.equals(targetPath)) || (recursive ? path.isParentOf(targetPath) : path.equals(targetPath.getParent()))) {
          result.add(new ScanTarget(targetPath, target.getValue()));
          break;
        }
      }
    }
    return result;
  }

  @Override
  public String toString() {
    return targets.toString();
  }
}
