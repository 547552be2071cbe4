/*
 * Refresh root for a local repository directory. create wires in a FileStateFactory. refreshLocal
 * runs the inherited refresh with a new LocalChangeTrackerFactory on every call, sharing this
 * root's locking pool and provider, and logs the elapsed time at debug level. refreshWith reloads
 * the root entry's repository through a command provider, stores the result in the root context
 * and then notifies listeners.
 */
package norterex;

import java.io.File;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public final class LocalRefreshRoot extends RefreshRoot {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.model.statistics");
  private final LockingPool stateStore;
  private final RepositoryProvider2 filter;

  public static LocalRefreshRoot create(@NotNull File directory, @NotNull LockingPool stateStore, @NotNull RepositoryProvider2 filter) {
    FileStateFactory factory = new FileStateFactory();
    return new LocalRefreshRoot(   directory, factory, stateStore, filter);
  }

  private LocalRefreshRoot(@NotNull File directory, @NotNull EntryFactory rootFactory,
                           @NotNull LockingPool stateStore, @NotNull RepositoryProvider2 filter) {
    // The submodule flag reads "refresh.scanIntoSubmodules", falls back to
    // "refresh.scan-into-submodules", and defaults to true.
    super(directory, new File(directory, FilePath.EMPTY.getName()), rootFactory,
      Settings.getBoolean("refresh.scanIntoSubmodules", Settings.getBoolean("refresh.scan-into-submodules", true)));
    this.stateStore = stateStore;
    this.filter = filter;
  }

  public void refreshWith(CommandFactoryProvider provider) {
    // Assumes the root entry is a DirectoryChange.
    DirectoryChange root = (DirectoryChange) getRootEntry();
    LocalRepository updated = LocalRepository.applyToRepository(root.getRepository(), provider);
    // The repository is replaced before notifyChanged so that listeners see the reloaded one.
    root.getContext().setRepository(updated);
    this.notifyChanged();
  }

  /**
   * The filter parameter shadows the field: the path collection goes to refresh, while this.filter
   * goes to the tracker factory.
   */
  public void refreshLocal(Collection<FilePath> filter, ProgressReporter progress,
      RefreshOptions policy, BooleanCondition scanner) {
      long statsTime = System.currentTimeMillis();
      refresh(filter, new LocalChangeTrackerFactory(stateStore, scanner, this.filter), policy, RefreshMode.DEFAULT, progress);
      if (log.isDebugEnabled()) {
          // The start time is always taken, but the duration is computed only when debug logging
          // is on.
          statsTime = System.currentTimeMillis() - statsTime;
          log.debug("Local refresh for " +
                  getRootDirectory() + " took " + statsTime + "ms" +
                  " for " + describe(filter) + ".");
      }
  }
}
