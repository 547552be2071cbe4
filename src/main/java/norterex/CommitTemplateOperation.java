/*
 * Looks up the commit.template setting in the repository's git config and returns the text of the
 * file it names, or null if the setting is absent or the file cannot be read.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitTemplateOperation extends RepositoryOperation2 {
  public CommitTemplateOperation(@NotNull Location repositoryLocation, @NotNull GitRunner runner) {
    super(repositoryLocation, runner);
  }

  @Nullable
  public String readCommitTemplate() {
      String configValue = Strings.trimOrNull(getContext().getConfig(getRepoDirectory()).getString("commit", null, "template"));
      if (configValue == null) {
        return null;
      }

      // A leading "~/" is replaced by the home directory, keeping the slash, so "~/t.txt" becomes
      // homeDir + "/t.txt".
      if (configValue.startsWith("~/")) {
        configValue = Settings.homeDir + configValue.substring(1);
      }

      File templateFile = new File(configValue);
      // Relative paths resolve against the repository directory rather than the process working
      // directory.
      if (!templateFile.isAbsolute()) {
        templateFile = new File(getRepoDirectory(), configValue);
      }

      try {
        FileInputStream fis = new FileInputStream(templateFile);
        try {
          return ContentComparator.read(fis);
        }
        finally {
          // Closing in finally releases the stream even when reading throws.
          ContentComparator.closeQuietly(fis);
        }
      }
      catch (IOException e) {
        // A missing file raises FileNotFoundException, an IOException, so it is logged here and
        // yields null instead of propagating.
        LOG.warn("Could not read commit message template from " +templateFile.getAbsolutePath(), e);
        return null;
      }
  }
}
