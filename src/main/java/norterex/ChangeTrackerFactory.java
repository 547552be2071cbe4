/*
 * Builds a change tracker for a path and refresh root from a path list, a progress reporter and a
 * scanner choice.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ChangeTrackerFactory {
  @NotNull
  ChangeTracker createTracker(FilePath path, RefreshRoot root, List<FilePath> list, ProgressReporter progress, boolean useOriginalScanner);
}
