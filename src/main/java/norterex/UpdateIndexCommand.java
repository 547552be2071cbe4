/*
 * Runs git update-index for three jobs: registering an index entry from a file mode and object id,
 * refreshing stat information with quiet output, and toggling the assume-unchanged bit on many
 * paths in batches.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;

public class UpdateIndexCommand
  extends RepositoryOperation2 {
  public UpdateIndexCommand(@NotNull Location location0, @NotNull GitRunner runner0) {
    super(location0, runner0);
  }

  public void updateIndexCacheInfo(FilePath path, FileMode mode, ObjectId2 hash, OutputHandler handler) {
    List arguments = new ArrayList(3);
    arguments.add("--cacheinfo");
    arguments.add(mode.toString());
    arguments.add(hash.getValue());
    // Index paths use '/' whatever the platform separator is.
    arguments.add(toRelativePath(resolveFile(path)).replace(File.separatorChar, '/'));

    runCommand("update-index", arguments, handler);
  }

  public void refresh(boolean ignoreSubmodules)
    throws GitException, CancelledException2
  {
    List arguments = new ArrayList();
    // --ignore-submodules is only respected when it comes before --refresh, which is why it is
    // added first.
    if (ignoreSubmodules)
      arguments.add("--ignore-submodules");
    arguments.add("--refresh");

    runCommandRaw("update-index", arguments, OutputHandler.QUIET, null, null);
  }

  public void assumeUnchanged(List paths, boolean enabled, OutputHandler handler) {
    // One flag list is shared by every batch; FailureHandler.DEFAULT is used since the caller
    // supplies none.
    List arguments = Arrays.asList(new String[] { enabled ? "--assume-unchanged" : "--no-assume-unchanged" });

    runInBatches("update-index", resolveEntries(paths), arguments, handler, FailureHandler.DEFAULT);
  }
}
