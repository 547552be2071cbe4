/*
 * Deletes a tag by running git tag -d with the given name in the constructor's working directory,
 * sending output to the supplied handler.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DeleteTagCommand
  extends CommandOperation
{
  public DeleteTagCommand(@NotNull File workingDirectory0, @NotNull GitRunner runner0)
  {
    super(workingDirectory0, runner0);
  }

  public void deleteTag(@NotNull String name, @NotNull OutputHandler handler) {
    List arguments = new ArrayList();
    arguments.add("-d");
    arguments.add(name);
    runCommand("tag", arguments, handler);
  }
}
