/*
 * Supplies the comment and pull request jobs with shared services: account and task settings read
 * from the settings manager on each call, the workspace, a date-time formatter, and access to the
 * user's global Git configuration. The configuration store keeps nothing in memory. Every read
 * loads the file anew, and every write loads, changes and saves it at once, turning I/O and parse
 * errors into IllegalStateException.
 */
package norterex;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Set;

import com.miratra.common.gui.GuiResources;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;

/** What the comment and pull request jobs of a Git log window use: the GitHub accounts, their connection settings and the user's Git configuration. */
final class GitCommentEditContext implements CommentEditContext {
  @NotNull
  private final SettingsManager settingsManager;
  @NotNull
  private final ClientFactory scheduler;
  @NotNull
  private final RepositoryAccessor workspace;
  @NotNull
  private final GuiResources contentRoot = new GuiResources();

  GitCommentEditContext(@NotNull SettingsManager settingsManager, @NotNull ClientFactory scheduler, @NotNull RepositoryAccessor workspace) {
    this.settingsManager = settingsManager;
    this.scheduler = scheduler;
    this.workspace = workspace;
  }

  @Override
  public ClientFactory getSettings() {
    return scheduler;
  }

  @Override
  public AccountOptions getRepositoryStore() {
    // Read through getSettings on each call, so a replaced settings object is seen on the next
    // call.
    return settingsManager.getSettings().getAccountOptions();
  }

  @Override
  public TaskRunner getAccountStore() {
    return settingsManager.getSettings().getTaskRunner();
  }

  @Override
  public CommentFormatter getCommentFormatter() {
    // Each call of the formatter creates a new DateFormat with a medium date and a short time, so
    // no instance is shared between callers.
    return () -> DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
  }

  @Override
  public RepositoryAccessor getWorkspace() {
    return workspace;
  }

  @Override
  public Set getSelectedIds() {
    // The configured providers whose type id is "github", as GitHubSettings.
    return settingsManager.getHostingProviders().getSettingsOfType("github", GitHubSettings.class);
  }

  @Override
  public GuiResources getContentRoot() {
    return contentRoot;
  }

  @Override
  public PathChangeNotifier getHistory() {
    return settingsManager.getListeners();
  }

  @Override
  public LicenseInfo3 getUserStore() {
    // Throws ClassCastException if the provider registered as "github" is not a GitHubProvider.
    return ((GitHubProvider)HostingProviders.getProvider("github")).licenseInfo;
  }

  @Override
  public ConfigStore getConfigStore() {
    return new ConfigStore() {
      @Override
      public String getValue(String section, String subsection, String name) {
        return load().getString(section, subsection, name);
      }

      @Override
      public Set listKeys(String section) {
        return load().getNames(section);
      }

      @Override
      public void storeEntry(String section, String subsection, String name, String value) {
        final FileBasedConfig config = load();
        config.setString(section, subsection, name, value);
        save(config);
      }

      @Override
      public void removeEntry(String section, String subsection, String name) {
        final FileBasedConfig config = load();
        config.unset(section, subsection, name);
        save(config);
      }

      @Override
      public void setValue(String section, String name) {
        final FileBasedConfig config = load();
        // Stores an empty string under the section, with no subsection.
        config.setString(section, null, name, "");
        save(config);
      }
    };
  }

  @NotNull
  private static FileBasedConfig load() {
    // openUserConfig with no parent config gives the user's global Git configuration file;
    // FS.DETECTED uses the file system of the running platform.
    final FileBasedConfig config = SystemReader.getInstance().openUserConfig(null, FS.DETECTED);
    try {
      config.load();
    }
    catch (IOException | ConfigInvalidException e) {
      // Unchecked, so the store methods, which declare no exceptions, can pass the failure on
      // together with the file name.
      throw new IllegalStateException("Could not read " + config.getFile() + ": " + e.getMessage(), e);
    }
    return config;
  }

  private static void save(@NotNull FileBasedConfig config) {
    try {
      config.save();
    }
    catch (IOException e) {
      throw new IllegalStateException("Could not write " + config.getFile() + ": " + e.getMessage(), e);
    }
  }
}
