/*
 * Renames a branch by running git branch with -M, which forces the rename even when a branch named
 * newName already exists.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BranchRenameOperation extends CommandOperation {

  public BranchRenameOperation(@NotNull File directory, @NotNull GitRunner context) {
    super(directory, context);
  }

  public void renameBranch(String oldName, String newName, @NotNull OutputHandler handler) {
    List args = new ArrayList();
    args.add("-M");
    args.add(oldName);
    args.add(newName);
    this.runCommand("branch", args, handler);
  }
}
