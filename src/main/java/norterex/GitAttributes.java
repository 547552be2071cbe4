/*
 * Reads the gui.encoding and core.eol values of an existing repository's configuration once and
 * keeps them as plain strings. load opens the repository at the working tree, reads both keys,
 * closes the repository and wraps failures as AppException; each getter returns null when its key
 * is unset.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// the text settings of a repository's Git configuration (gui.encoding, core.eol)
public final class GitAttributes {
  private final String encoding;
  private final String eol;

  @NotNull
  public static GitAttributes load(@NotNull File workTree, @NotNull FS fs) throws AppException {
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().setFS(fs).setWorkTree(workTree);
    try {
      // setMustExist makes build throw an IOException when no repository is found, and that
      // exception ends up as an AppException.
      final Repository repository = builder.setMustExist(true).build();
      try {
        final Config config = repository.getConfig();
        return new GitAttributes(config.getString("gui", null, "encoding"), config.getString("core", null, "eol"));
      }
      finally {
        // Closed in finally, so the repository is released even when reading the config throws.
        repository.close();
      }
    }
    catch (IOException e) {
      throw new AppException(e);
    }
    catch (IllegalArgumentException e) {
      throw new AppException(e);
    }
  }

  private GitAttributes(@Nullable String encoding, @Nullable String eol) {
    this.encoding = encoding;
    this.eol = eol;
  }

  @Nullable
  public String getEncoding() {
    return encoding;
  }

  @Nullable
  public String getEol() {
    return eol;
  }
}
