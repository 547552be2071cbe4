/*
 * Builds and runs a git cherry-pick of a single commit, adding --no-commit, --allow-empty and
 * --mainline only when the caller asks for them.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CherryPickOperation extends RepositoryOperation2 {

  public CherryPickOperation(@NotNull Location repositoryService, @NotNull GitRunner gitContext) {
    super(repositoryService, gitContext);
  }

  public void cherryPick(ObjectId2 object, @Nullable Integer mainline, boolean autoCommit, boolean allowEmptyCommits, @NotNull OutputHandler handler) {
    List args = new ArrayList();
    if(!autoCommit) {
      args.add("--no-commit");
    }

    // --allow-empty is passed only when the running Git version is 1.7.11 or later; on older Git
    // the request is silently dropped.
    if(allowEmptyCommits && CachedFileValue.isAtOrAfter(this.getContext().getVersion(), "1.7.11")) {
      args.add("--allow-empty");
    }

    // A mainline parent number is what git needs to pick a merge commit.
    if(mainline != null) {
      args.add("--mainline");
      args.add(String.valueOf(mainline.intValue()));
    }

    args.add(object.getValue());
    this.runCommand("cherry-pick", args, handler);
  }
}
