/*
 * getCommands collects the distinct repository files of the entries in sorted order. execute
 * groups the entries' paths by location and sorts the locations by file. It walks them with a
 * CommitBatchIterator, and for each location it creates a command factory and runs the subclass's
 * execute with that location's paths. A handler maps results back to the callback, and the factory
 * is closed afterwards even when a run throws. The iterator itself is passed as the failure
 * handler of each run. execute always returns null.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/** A Mercurial operation on files, run once per repository with the paths of that repository's files. */
public abstract class FileOperation implements CommandConstants<CommandFactoryProvider> {
  protected static final Logger2 LOG = LoggerFactory.getLogger("norterex.hg.operation");

  private final Collection entries;

  protected FileOperation(@NotNull Collection entries) {
    this.entries = entries;
  }

  @NotNull
  public final Set getCommands() {
    // A TreeSet sorts the files and drops duplicates, so several entries of one repository yield
    // its file once.
    final Set commands = new TreeSet();
    for (Object entry : entries) {
      commands.add(((RepositoryEntry2) entry).getLocation().getFile());
    }
    return commands;
  }

  public final ActionListener execute(@NotNull CommandFactoryProvider provider, @NotNull OutputSink output, @NotNull CommandCallback callback,
                                      @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) throws AppException {
    // A LinkedHashMap keeps, within each location, the paths in the order the entries were given.
    final Map<Location, List> pathsByLocation = new LinkedHashMap<>();
    for (Object object : entries) {
      final RepositoryEntry2 entry = (RepositoryEntry2) object;
      pathsByLocation.computeIfAbsent(entry.getLocation(), location -> new ArrayList()).add(entry.getPath());
    }

    final List<Location> locations = new ArrayList<>(pathsByLocation.keySet());
    // Sorting by file makes the repositories run in an order that doesn't depend on the order of
    // the entries.
    locations.sort(Comparator.comparing(Location::getFile));
    final CommitBatchIterator iterator = new CommitBatchIterator(locations, failureHandler);
    while (iterator.hasNext()) {
      final Location location = (Location) iterator.next();
      final CommandFactory2 factory = provider.create(location);
      try {
        // The iterator is passed where the subclass expects a FailureHandler, so failures of this
        // run go to it.
        execute(pathsByLocation.get(location), factory, output, new CommandResultHandler() {
          public void onResult(@NotNull RepositoryEntry2 entry, @NotNull RefreshMode mode, boolean success) {
            callback.onResult(entry, mode, success);
          }

          public void onFileResult(@NotNull FilePath path, @NotNull RefreshMode mode, boolean success) {
            // File results carry only a path, so they are wrapped with the current location into a
            // RepositoryFile before reaching the callback.
            callback.onResult(new RepositoryFile(location, path), mode, success);
          }

          public void onCollectionResult(@NotNull Collection paths, @NotNull RefreshMode mode, boolean success) {
            for (Object path : paths) {
              onFileResult((FilePath) path, mode, success);
            }
          }
        }, iterator, cancellationChecker);
      }
      finally {
        // Closed in finally, so a failing run still releases the factory before the next location
        // is started or the exception leaves.
        factory.close();
      }
    }
    return null;
  }

  protected abstract void execute(List paths, CommandFactory2 factory, OutputSink output, CommandResultHandler handler,
                                  FailureHandler failureHandler, CancellationChecker cancellationChecker) throws AppException;
}
