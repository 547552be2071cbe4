/*
 * Runs git init in a given directory, turning any command failure into an AppException that names
 * the directory's absolute path.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class InitOperation extends CommandOperation {

  private final File directory2;

  public InitOperation(@NotNull GitRunner runner, @NotNull File directory) {
    super(directory, runner);
    directory2 = directory;
  }

  public void init(@NotNull OutputHandler listener) throws AppException {
    try {
      // No arguments are passed, so git uses its defaults for the directory the operation was
      // built with.
      List<String> arguments = Collections.emptyList();

      runCheckedCommand("init", arguments, listener);
    }
    catch (CommandException2 e) {
      throw new AppException("Could not initialize Git repository at '" + directory2.getAbsolutePath() + "'");
    }
  }

}
