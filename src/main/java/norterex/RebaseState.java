/*
 * Keeps two marker files in a rebase directory under the JGit repository's directory. getBranch
 * reads back what setBranch wrote: the full ref name in UTF-8, trimmed. Writes create the
 * directory first. Clearing deletes the file only if it exists, so repeated clears do no harm.
 * Every IOException becomes an AppException.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the program keeps of a rebase in the repository's rebase directory: the branch to restore and whether it runs. */
public final class RebaseState {
  private static final String BRANCH_FILE = "norterex-origin-branch";
  private static final String ACTIVE_FILE = "norterex-active";

  private final File directory;

  private RebaseState(@NotNull File directory) {
    this.directory = directory;
  }

  @NotNull
  public static RebaseState of(@NotNull Repository4 repository, @NotNull String rebaseDir) {
    return new RebaseState(new File(repository.getJGitRepository().getDirectory(), rebaseDir));
  }

  @Nullable
  public RefName2 getBranch() throws AppException {
    final File file = new File(directory, BRANCH_FILE);
    if (!file.isFile()) {
      return null;
    }
    try {
      final String name = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
      // A missing file gives null, and so does an empty or whitespace-only file.
      return name.isEmpty() ? null : RefName2.fromName(name);
    }
    catch (IOException e) {
      throw new AppException(e);
    }
  }

  public void setBranch(@Nullable RefName2 branch) throws AppException {
    final File file = new File(directory, BRANCH_FILE);
    try {
      if (branch == null) {
        Files.deleteIfExists(file.toPath());
      }
      else {
        Files.createDirectories(directory.toPath());
        // Stores getFullRefName, which getBranch turns back into a ref with RefName2.fromName
        // after trimming.
        Files.write(file.toPath(), branch.getFullRefName().getBytes(StandardCharsets.UTF_8));
      }
    }
    catch (IOException e) {
      throw new AppException(e);
    }
  }

  public void setActive(boolean active) throws AppException {
    final File file = new File(directory, ACTIVE_FILE);
    try {
      if (active) {
        Files.createDirectories(directory.toPath());
        // The file is written empty; only its existence carries the flag.
        Files.write(file.toPath(), new byte[0]);
      }
      else {
        Files.deleteIfExists(file.toPath());
      }
    }
    catch (IOException e) {
      throw new AppException(e);
    }
  }
}
