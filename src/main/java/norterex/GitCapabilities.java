package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/** What a repository allows when its submodules are updated: a full (not shallow) history can always be fetched into. */
public final class GitCapabilities {
  private final boolean shallow;

  @NotNull
  public static GitCapabilities of(@NotNull File workTree, @NotNull FS fs) {
    final File gitDir = Repository4.findGitDir(workTree);
    return new GitCapabilities(gitDir != null && fs.exists(new File(Repository4.getCommonDir(gitDir), "shallow")));
  }

  private GitCapabilities(boolean shallow) {
    this.shallow = shallow;
  }

  public boolean isSupported() {
    return !shallow;
  }
}
