/*
 * Stages paths with git in up to two batched passes: entries that exist on disk or are symlinks go
 * to add, and missing ones go to rm only when update is set.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddFilesCommand
  extends RepositoryOperation2 {
  public AddFilesCommand(@NotNull Location location0, @NotNull GitRunner runner0) {
    super(location0, runner0);
  }

  public void add(List paths, boolean all, boolean update, @NotNull OutputHandler output, FailureHandler failureHandler) {
    List files = new ArrayList();
    List symlinksOrRemoved = new ArrayList();
    for (File file : (List<File>) resolveEntries(paths)) {
      if (FileDetector.existsOrSymlink(file, getRepository())) {
        files.add(file);
      }
      else if (update)
        symlinksOrRemoved.add(file);
    }

    // symlinksIndex ends as the count of non-empty passes and filesIndex as the current pass, so
    // with both lists filled add gets slice 0 of 2 and rm gets slice 1 of 2.
    int filesIndex = 0;
    int symlinksIndex = 0;
    if (files.size() > 0) {
      symlinksIndex++;
    }
    if (symlinksOrRemoved.size() > 0) {
      symlinksIndex++;
    }
    if (files.size() > 0) {
      List arguments = new ArrayList();
      if (all)
        arguments.add("--force");
      else {
        arguments.add("--update");
      }

      runInBatches("add", files, arguments, output, ProgressSlices.slice(failureHandler, filesIndex++, symlinksIndex));
    }

    if (symlinksOrRemoved.size() > 0)
      runInBatches("rm", symlinksOrRemoved, Collections.singletonList("--ignore-unmatch"), output, ProgressSlices.slice(failureHandler, filesIndex, symlinksIndex));
  }
}
