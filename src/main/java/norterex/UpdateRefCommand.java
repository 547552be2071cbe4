/*
 * Moves, deletes or symbolically repoints git refs by full name through update-ref and
 * symbolic-ref, putting an optional -m reflog message before the ref arguments.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UpdateRefCommand
  extends RepositoryOperation2 {
  public UpdateRefCommand(@NotNull Location location0, @NotNull GitRunner runner0) {
    super(location0, runner0);
  }

  public void updateRef(@NotNull RefName2 refName, @NotNull ObjectId2 newValue, String message, @NotNull OutputHandler handler) {
    List arguments = new ArrayList();

    if (message != null) {
      arguments.add("-m");
      arguments.add(message);
    }

    // Argument order is ref then new object id, e.g. refs/heads/main followed by the commit hash.
    arguments.add(refName.getFullRefName());
    arguments.add(newValue.getValue());

    runCommand("update-ref", arguments, handler);
  }

  public void symbolicRef(@NotNull RefName2 refName, @NotNull RefName2 newValue, String message, @NotNull OutputHandler handler)
  {
    List arguments = new ArrayList();

    if (message != null) {
      arguments.add("-m");
      arguments.add(message);
    }

    arguments.add(refName.getFullRefName());
    // The target is also a full ref name, so the ref becomes an alias such as HEAD pointing at
    // refs/heads/main.
    arguments.add(newValue.getFullRefName());

    runCommand("symbolic-ref", arguments, handler);
  }

  public void deleteRef(@NotNull RefName2 refName, @NotNull OutputHandler handler) {
    List arguments = new ArrayList();
    arguments.add("-d");
    arguments.add(refName.getFullRefName());

    runCommand("update-ref", arguments, handler);
  }
}
