/*
 * Sets a local branch's upstream to a remote branch with git branch, choosing the option form by
 * Git version.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class SetUpstreamOperation extends CommandOperation {

  public SetUpstreamOperation(@NotNull File directory, @NotNull GitRunner context) {
    super(directory, context);
  }

  public void setUpstream(RefName2 localBranch, RefName2 remoteBranch, @NotNull OutputHandler handler) {
    ArrayList args = new ArrayList();
    // From Git 1.8 the form is --set-upstream-to=remote followed by local; older versions take
    // --set-upstream with local then remote, the branch order reversed.
    if(CachedFileValue.isAtOrAfter(this.getContext().getVersion(), "1.8")) {
      args.add("--set-upstream-to=" + remoteBranch.getShortName());
      args.add(localBranch.getShortName());
    } else {
      args.add("--set-upstream");
      args.add(localBranch.getShortName());
      args.add(remoteBranch.getShortName());
    }

    this.runCommand("branch", args, handler);
  }
}
