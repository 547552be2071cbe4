/*
 * Groups the entries by repository location, in the order the locations first appear. It runs the
 * subclass's execute once per location, with that location's paths and a command factory created
 * for it. Locations are walked by a CommitBatchIterator built with the failure handler, and that
 * iterator is what the subclass gets as its failure handler. Results pass through a LocationSink,
 * which pairs bare paths with the location before forwarding them to the callback.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// an operation on files of Mercurial repositories, run once per repository
public abstract class MultiFileOperation implements CommandConstants<CommandFactoryProvider> {
  protected static final Logger2 LOG = LoggerFactory.getLogger("norterex.hg.operation");

  /**
   * Each element must be a RepositoryEntry2, since getCommands and execute cast to it.
   */
  private final Collection entries;

  protected MultiFileOperation(@NotNull Collection entries) {
    this.entries = entries;
  }

  @NotNull
  public final Set getCommands() {
    // Collects the distinct files of the entries' locations in a HashSet, so they come in no set
    // order.
    final Set commands = new HashSet();
    for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
      commands.add(((RepositoryEntry2) iterator.next()).getLocation().getFile());
    }
    return commands;
  }

  public final ActionListener execute(@NotNull CommandFactoryProvider provider, @NotNull OutputSink output, @NotNull CommandCallback callback,
                                      @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) throws AppException {
    // The LinkedHashMap keeps first-seen order: entries in A, B, A give A with two paths, then B
    // with one.
    final Map pathsByLocation = new LinkedHashMap();
    for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
      final RepositoryEntry2 entry = (RepositoryEntry2) iterator.next();
      List paths = (List) pathsByLocation.get(entry.getLocation());
      if (paths == null) {
        paths = new ArrayList();
        pathsByLocation.put(entry.getLocation(), paths);
      }
      paths.add(entry.getPath());
    }
    final CommitBatchIterator iterator = new CommitBatchIterator(new ArrayList(pathsByLocation.keySet()), failureHandler);
    while (iterator.hasNext()) {
      final Location location = (Location) iterator.next();
      final CommandFactory2 factory = provider.create(location);
      try {
        // The batch iterator goes to the subclass in the failure handler slot, wrapping the
        // handler passed in.
        execute((List) pathsByLocation.get(location), factory, output, new LocationSink(callback, location), iterator, cancellationChecker);
      }
      finally {
        // Closed even when the subclass throws, so each location's factory is released before the
        // next starts or the exception propagates.
        factory.close();
      }
    }
    return null;
  }

  protected abstract void execute(List paths, CommandFactory2 factory, OutputSink output, CommandResultHandler resultHandler,
                                  FailureHandler failureHandler, CancellationChecker cancellationChecker) throws AppException;

  private static final class LocationSink implements CommandResultHandler {
    private final CommandCallback callback;
    private final Location location;

    LocationSink(CommandCallback callback, Location location) {
      this.callback = callback;
      this.location = location;
    }

    public void onResult(RepositoryEntry2 file, RefreshMode result, boolean success) {
      // Entries already carry their location and are forwarded as they are.
      callback.onResult(file, result, success);
    }

    public void onFileResult(FilePath target, RefreshMode data, boolean exists) {
      // A bare path has no repository, so it is paired with this sink's location.
      callback.onResult(new RepositoryFile(location, target), data, exists);
    }

    public void onCollectionResult(Collection results, RefreshMode data, boolean exists) {
      for (Iterator iterator = results.iterator(); iterator.hasNext(); ) {
        onFileResult((FilePath) iterator.next(), data, exists);
      }
    }
  }
}
