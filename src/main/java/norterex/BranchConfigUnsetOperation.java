/*
 * Removes the branch subsection named by the branch's short name from the repository's stored Git
 * configuration through JGit, loading the config from disk first so the save writes the current
 * file minus that section.
 */
package norterex;

import java.io.IOException;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

public class BranchConfigUnsetOperation extends BaseOperation {

  public BranchConfigUnsetOperation(@NotNull Repository4 repository) {
    super(repository);
  }

  @SneakyThrows
  public void removeBranchConfig(RefName2 branchName, OutputHandler handler) {
    StoredConfig config = this.getRepository().getGitRepository().getConfig();

    try {
      config.load();
      config.unsetSection("branch", branchName.getShortName());
      config.save();
    } catch (IOException e) {
      // Both checked failures, I/O and an unparsable config file, are rethrown wrapped in
      // AppException.
      throw new AppException(e);
    } catch (ConfigInvalidException e) {
      throw new AppException(e);
    }
  }
}
