/*
 * Reverts one commit with git revert, adding --no-commit when autoCommit is false and --mainline
 * with the parent number when given, e.g. mainline 1 puts --mainline 1 before the commit id.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RevertCommand
  extends RepositoryOperation2 {
  public RevertCommand(@NotNull Location location0, @NotNull GitRunner runner0) {
    super(location0, runner0);
  }

  public void revert(ObjectId2 commitId, Integer mainline, boolean autoCommit, @NotNull OutputHandler handler0) {
    List arguments = new ArrayList();
    if (!autoCommit) {
      arguments.add("--no-commit");
    }

    if (mainline != null) {
      arguments.add("--mainline");
      arguments.add(String.valueOf(mainline.intValue()));
    }

    arguments.add(commitId.getValue());
    runCommand("revert", arguments, handler0);
  }
}
