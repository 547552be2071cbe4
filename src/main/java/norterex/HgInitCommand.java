/*
 * Creates a Mercurial repository in a directory. execute makes the directory when needed, runs an
 * init command from a factory bound to that directory, and returns the listener given to the
 * constructor for the caller to go on with. getCommands reports the one directory the command
 * works on.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Initializes a new Mercurial repository in a directory, then goes on with the given callback. */
final class HgInitCommand implements CommandConstants<CommandFactoryProvider> {
  @NotNull
  private final File directory;
  @NotNull
  private final ActionListener callback;

  HgInitCommand(@NotNull File directory, @NotNull ActionListener callback) {
    this.directory = directory;
    this.callback = callback;
  }

  @NotNull
  public Set getCommands() {
    return Collections.singleton(directory);
  }

  public ActionListener execute(@NotNull CommandFactoryProvider provider, @NotNull OutputSink output, @NotNull CommandCallback callback,
                                @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) throws AppException {
    // An existing directory is used as it is. A path that is missing and cannot be created, or
    // that names a plain file, raises AppException.
    if (!directory.isDirectory() && !directory.mkdirs()) {
      throw new AppException("Could not create the directory '" + directory.getAbsolutePath() + "'.");
    }
    final CommandFactory2 factory = provider.create(new FileLocation(directory));
    try {
      factory.createInitCommand().init(directory, output.getStatus());
    }
    finally {
      // The factory is closed in finally, so it is released even when init throws.
      factory.close();
    }
    // This is the constructor's listener: the callback parameter of execute hides the field and is
    // not used here.
    return this.callback;
  }
}
