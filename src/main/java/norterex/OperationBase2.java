/*
 * Runs a subclass's work against one repository location. The public execute creates a command
 * factory for the location, calls the abstract execute on the entry for the repository root, and
 * closes the factory in a finally block even when the work throws. getCommands reports the
 * location's file as the only item.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// an operation on one Mercurial repository
public abstract class OperationBase2 implements CommandConstants<CommandFactoryProvider> {
  protected static final Logger2 LOG = LoggerFactory.getLogger("norterex.hg.operation");

  private final Location location;

  protected OperationBase2(@NotNull Location location) {
    this.location = location;
  }

  @NotNull
  public final Set getCommands() {
    return Collections.singleton(location.getFile());
  }

  public final ActionListener execute(@NotNull CommandFactoryProvider provider, @NotNull OutputSink output, @NotNull CommandCallback callback,
                                      @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) throws AppException {
    final CommandFactory2 factory = provider.create(location);
    try {
      execute(new RepositoryFile(location, FilePath.ROOT), factory, output, callback, failureHandler, cancellationChecker);
    }
    finally {
      // The factory is closed when the abstract execute returns, so a subclass must not keep it
      // for later use.
      factory.close();
    }
    // The result carries no listener.
    return null;
  }

  protected abstract void execute(RepositoryEntry2 entry, CommandFactory2 factory, OutputSink output, CommandCallback callback,
                                  FailureHandler failureHandler, CancellationChecker cancellationChecker) throws AppException;
}
