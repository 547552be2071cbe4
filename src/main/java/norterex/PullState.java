/*
 * Reads and changes a repository's pull mode settings: pull.rebase and pull.ff in its config file,
 * branch.<name>.rebase per branch, and the user's global pull settings as a fallback. Setters only
 * record pending values, which take precedence in lookups; setPending(false) writes them to the
 * repository config and clears them, while applyPending copies the pending default mode into the
 * user configuration. The repository config is loaded once on creation, and the methods touching
 * pending state are synchronized.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How a repository pulls (merge, rebase, fast-forward only), read from and written to its Git configuration. */
public final class PullState {
  private static final String REBASE = "rebase";

  @NotNull
  private final FileBasedConfig config;
  @Nullable
  private final RefName2 head;
  @Nullable
  private final RefName2 upstream;
  /**
   * Pending default mode; null means none has been set since the last write.
   */
  @Nullable
  private PullMode pendingMode;
  /**
   * Pending per-branch modes keyed by short branch name, e.g. main for refs/heads/main.
   */
  @NotNull
  private final Map<String, PullMode> pendingBranchModes = new HashMap<>();

  private PullState(@NotNull FileBasedConfig config, @Nullable RefName2 head, @Nullable RefName2 upstream) {
    this.config = config;
    this.head = head;
    this.upstream = upstream;
  }

  /**
   * Returns null after showing the read error to the user, so callers need only a null check.
   */
  @Nullable
  public static PullState trackingFor(@NotNull RepositoryInfo repo, @NotNull OwnerWindow owner) {
    try {
      return load(repo);
    } catch (AppException e) {
      ErrorDialogs.showError(e, false, owner);
      return null;
    }
  }

  @NotNull
  private static PullState load(@NotNull RepositoryInfo repo) throws AppException {
    return load(repo.getMetadataDirectory(), repo.getHead(), repo.getUpstreamBranch());
  }

  @NotNull
  public static PullState of(@NotNull RepositoryView view) throws AppException {
    // A detached HEAD, with no current branch, leaves both head and upstream null.
    final Repository4 repository = view.getRepository();
    final RefName2 head = repository.getCurrentBranch();
    RefName2 upstream = null;
    if (head != null) {
      final HasRef branch = RepositoryState.fromRepository(repository, view.getConfigAccess()).findAnyBranch(head);
      upstream = branch != null ? branch.getRef() : null;
    }
    return load(repository.getGitDir(), head, upstream);
  }

  @NotNull
  private static PullState load(@NotNull File gitDir, @Nullable RefName2 head, @Nullable RefName2 upstream) throws AppException {
    // Loads only the repository's own config file; the user level is read separately where needed.
    final FileBasedConfig config = new FileBasedConfig(new File(gitDir, org.eclipse.jgit.lib.Constants.CONFIG), FS.DETECTED);
    try {
      config.load();
    } catch (IOException | ConfigInvalidException e) {
      throw new AppException("Could not read the configuration of " + gitDir, e.getMessage());
    }
    return new PullState(config, head, upstream);
  }

  @Nullable
  public RefName2 getUpstream() {
    return upstream;
  }

  public boolean hasTracking() {
    return upstream != null;
  }

  public boolean isDetailed() {
    return config.getBoolean(ConfigConstants.CONFIG_SUBMODULE_SECTION, "recurse", false);
  }

  /**
   * True when pull.rebase has any value in the repository config or, only if it is unset there, in
   * the user config; reading the user config can throw.
   */
  public boolean isUpToDate() throws AppException {
    return config.getString(ConfigConstants.CONFIG_PULL_SECTION, null, REBASE) != null
           || userConfig().getString(ConfigConstants.CONFIG_PULL_SECTION, null, REBASE) != null;
  }

  /**
   * Resolution order: pending default, repository pull settings, user pull settings, then
   * MERGE_COMMIT. A user config that cannot be read is treated as unset here rather than reported.
   */
  @NotNull
  public synchronized PullMode getDefaultMode() {
    if (pendingMode != null) {
      return pendingMode;
    }
    PullMode mode = modeOf(config, ConfigConstants.CONFIG_PULL_SECTION, null);
    if (mode == null) {
      try {
        mode = modeOf(userConfig(), ConfigConstants.CONFIG_PULL_SECTION, null);
      } catch (AppException e) {
        mode = null;
      }
    }
    return mode != null ? mode : PullMode.MERGE_COMMIT;
  }

  @NotNull
  public synchronized PullMode getMode(@Nullable RefName2 branch, @Nullable RefName2 upstreamBranch) {
    // Branch refs are looked up first in the pending branch modes, then in branch.<name>.rebase;
    // anything else falls back to the default mode.
    if (branch != null && branch.isBranch()) {
      final PullMode pending = pendingBranchModes.get(branch.getShortName());
      if (pending != null) {
        return pending;
      }
      final PullMode mode = modeOf(config, ConfigConstants.CONFIG_BRANCH_SECTION, branch.getShortName());
      if (mode != null) {
        return mode;
      }
    }
    return getDefaultMode();
  }

  @NotNull
  public PullMode getModeForRefs(@Nullable RefName2 branch, @Nullable RefName2 upstreamBranch) {
    return getMode(branch, upstreamBranch);
  }

  public synchronized void setMode(@NotNull PullMode mode) {
    pendingMode = mode;
  }

  public synchronized void setMode(@NotNull RefName2 branch, @NotNull PullMode mode) {
    pendingBranchModes.put(branch.getShortName(), mode);
  }

  /**
   * The name is used as the key unchanged, while getMode looks up short names such as main.
   */
  public synchronized void setRebase(@NotNull String branchName, boolean rebase) throws AppException {
    pendingBranchModes.put(branchName, rebase ? PullMode.REBASE : PullMode.MERGE_COMMIT);
  }

  public void setAsk(boolean ask) throws AppException {
    setPending(ask);
  }

  /**
   * true leaves pending values in place; false writes all of them to the repository config, saves
   * it and clears them, and a failed save throws before the clearing, so they are kept.
   */
  public synchronized void setPending(boolean pending) throws AppException {
    if (pending) {
      return;
    }
    if (pendingMode != null) {
      write(config, ConfigConstants.CONFIG_PULL_SECTION, null, pendingMode);
    }
    for (Map.Entry<String, PullMode> entry : pendingBranchModes.entrySet()) {
      write(config, ConfigConstants.CONFIG_BRANCH_SECTION, entry.getKey(), entry.getValue());
    }
    save(config);
    pendingMode = null;
    pendingBranchModes.clear();
  }

  /**
   * Writes only the pending default mode, to the user config; pending values are not cleared, so a
   * later setPending(false) still writes them to the repository as well.
   */
  public synchronized void applyPending() throws AppException {
    if (pendingMode == null) {
      return;
    }
    final FileBasedConfig user = userConfig();
    write(user, ConfigConstants.CONFIG_PULL_SECTION, null, pendingMode);
    save(user);
  }

  @Nullable
  private static PullMode modeOf(@NotNull Config config, @NotNull String section, @Nullable String subsection) {
    // pull.ff=only wins over pull.rebase and is checked only in the pull section, so branch
    // sections never yield MERGE_ONLY.
    if (ConfigConstants.CONFIG_PULL_SECTION.equals(section) && "only".equals(config.getString(section, subsection, "ff"))) {
      return PullMode.MERGE_ONLY;
    }
    final String value = config.getString(section, subsection, REBASE);
    if (value == null) {
      return null;
    }
    // Any value other than false, case-insensitively, counts as rebase: true, merges or
    // interactive all give REBASE.
    return "false".equalsIgnoreCase(value) ? PullMode.MERGE_COMMIT : PullMode.REBASE;
  }

  private static void write(@NotNull Config config, @NotNull String section, @Nullable String subsection, @NotNull PullMode mode) {
    // MERGE_ONLY and MERGE_COMMIT both store rebase=false; in the pull section they differ only by
    // ff=only, and in a branch section nothing else is written.
    config.setBoolean(section, subsection, REBASE, mode == PullMode.REBASE);
    if (ConfigConstants.CONFIG_PULL_SECTION.equals(section)) {
      if (mode == PullMode.MERGE_ONLY) {
        config.setString(section, subsection, "ff", "only");
      } else {
        // Other modes remove pull.ff entirely, whatever value it held.
        config.unset(section, subsection, "ff");
      }
    }
  }

  @NotNull
  private static FileBasedConfig userConfig() throws AppException {
    // Opens the user-level config through JGit's SystemReader and loads it afresh on every call.
    final FileBasedConfig user = SystemReader.getInstance().openUserConfig(null, FS.DETECTED);
    try {
      user.load();
    } catch (IOException | ConfigInvalidException e) {
      throw new AppException("Could not read the Git configuration of the user", e.getMessage());
    }
    return user;
  }

  private static void save(@NotNull FileBasedConfig config) throws AppException {
    try {
      config.save();
    } catch (IOException e) {
      throw new AppException("Could not write " + config.getFile(), e.getMessage());
    }
  }
}
