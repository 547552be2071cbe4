/*
 * Immutable git-flow settings: develop and master branch names, branch-type prefixes, a
 * version-tag prefix and an origin remote. Instances come from create, or are read from the
 * repository's git config or a ".gitflow" file in its directory. Reading needs a non-empty
 * "gitflow" section and fills each missing key from DEFAULT. save and clearConfig write the stored
 * config back and wrap IOException in AppException. Every entry point first checks
 * supportsGitFlow. Static helpers check whether develop and master resolve to one remote or find a
 * remote carrying both, and instance methods classify refs by name or prefix.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitFlowConfig {
  /**
   * These values are the per-key fallbacks in readConfig. The origin is non-null, so the
   * Assertions.notNull there passes.
   */
  public static final GitFlowConfig DEFAULT = new GitFlowConfig(
      "develop", "master", "feature/", "release/", "hotfix/", "support/", "", "origin");

  /**
   * save compares against this name so that the default origin is stored as an absent key.
   */
  private static final RemoteName DEFAULT_REMOTE = new RemoteName("origin");

  /**
   * originRemote may be null; getOriginRemote then falls back to "origin".
   */
  public static GitFlowConfig create(
      @NotNull String developBranch,
      @NotNull String masterBranch,
      @NotNull String featurePrefix,
      @NotNull String releasePrefix,
      @NotNull String hotfixPrefix,
      @NotNull String supportPrefix,
      @NotNull String versionTagPrefix,
      @Nullable String originRemote
  ) {
    return new GitFlowConfig(
        developBranch,
        masterBranch,
        featurePrefix,
        releasePrefix,
        hotfixPrefix,
        supportPrefix,
        versionTagPrefix,
        originRemote
    );
  }

  /**
   * True only when the repository has a working tree.
   */
  public static boolean supportsGitFlow(@NotNull Repository4 repository) {
    return !RepositoryView.hasNoWorkingTree(repository);
  }

  public static boolean supportsGitFlow(@NotNull RepositoryInfo info) {
    // The ref filter is this class, so its presence means git-flow settings are known.
    return info.getRefFilter() != null;
  }

  public static boolean isOnOrigin(@NotNull final RefName2 ref, @NotNull final GitFlowConfig flow) {
    return ref.isRemoteBranch() && Objects.equal(ref.getRemote(), flow.getOriginRemote());
  }

  @Nullable
  public static GitFlowConfig forRepository(@NotNull Repository4 repository) {
    return fromRepository(repository);
  }

  @Nullable
  public static GitFlowConfig fromRepository(@NotNull Repository4 repository) {
    if (!supportsGitFlow(repository)) {
      return null;
    }

    StoredConfig config = repository.getRepository().getConfig();
    if (!hasGitflowSection(config)) {
      return null;
    }

    return readConfig(config);
  }

  @Nullable
  @SneakyThrows
  public static GitFlowConfig fromGitflowFile(@NotNull Repository4 repository) {
    if (!supportsGitFlow(repository)) {
      return null;
    }

    File file = new File(repository.getDirectory(), ".gitflow");
    if (!file.isFile()) {
      return null;
    }

    // Load failures of either kind are rethrown as AppException.
    FileBasedConfig config = new FileBasedConfig(file, repository.getFS());
    try {
      config.load();
    } catch (IOException e) {
      throw new AppException(e);
    } catch (ConfigInvalidException e) {
      throw new AppException(e);
    }

    if (!hasGitflowSection(config)) {
      return null;
    }

    return readConfig(config);
  }

  @SneakyThrows
  public static void save(@NotNull GitFlowConfig flow, @NotNull Repository4 repository) {
    if (!supportsGitFlow(repository)) {
      throw new AppException("Can't use Git-Flow in combination with SVN repositories.");
    }

    StoredConfig config = repository.getRepository().getConfig();

    // A null branch or prefix value removes its key (see writeSetting) instead of writing it.
    writeBranch("develop", flow.developBranch, config);
    writeBranch("master", flow.masterBranch, config);
    writePrefix("feature", flow.featurePrefix, config);
    writePrefix("release", flow.releasePrefix, config);
    writePrefix("hotfix", flow.hotfixPrefix, config);
    writePrefix("support", flow.supportPrefix, config);
    writePrefix("versiontag", flow.versionTagPrefix, config);

    RemoteName remote = flow.getOriginRemote();
    // The origin key is written only when it differs from "origin" and unset otherwise; readConfig
    // maps the absent key back to "origin", so a save-then-read keeps the value.
    if (!Objects.equal(remote.getName(), DEFAULT_REMOTE.getName())) {
      writeSetting(null, "origin", remote.getName(), config);
    } else {
      config.unset("gitflow", null, "origin");
    }

    try {
      config.save();
    } catch (IOException e) {
      throw new AppException(e);
    }
  }

  @SneakyThrows
  public static void clearConfig(@NotNull Repository4 repository) {
    if (!supportsGitFlow(repository)) {
      throw new AppException("Can't use Giut-Flow in combination with SVN repositories.");
    }

    StoredConfig config = repository.getRepository().getConfig();

    // Drops the branch and prefix subsections and the origin key. The whole section goes only when
    // no direct keys remain in it, so other gitflow keys keep it alive.
    config.unsetSection("gitflow", "branch");
    config.unsetSection("gitflow", "prefix");
    config.unset("gitflow", null, "origin");

    if (config.getNames("gitflow", null).isEmpty()) {
      config.unsetSection("gitflow", null);
    }

    try {
      config.save();
    } catch (IOException e) {
      throw new AppException(e);
    }
  }

  public static boolean isConfiguredFor(@NotNull GitFlowConfig flow, @NotNull RepositoryState state) {
    return findCommonRemote(flow, state) != null;
  }

  @Nullable
  public static NameSource findCommonRemote(@NotNull GitFlowConfig flow, @NotNull RepositoryState state) {
    BranchConfig developConfig = state.findBranch(flow.getDevelopRef());
    BranchConfig masterConfig = state.findBranch(flow.getMasterRef());
    if (developConfig == null || masterConfig == null) {
      return null;
    }

    RefName2 developRef = developConfig.getRef();
    RefName2 masterRef = masterConfig.getRef();
    if (developRef == null || masterRef == null) {
      return null;
    }

    RemoteName remote = developRef.getRemote();
    if (!Objects.equal(remote, masterRef.getRemote())) {
      return null;
    }

    return remote;
  }

  @Nullable
  public static NameSource findFlowBranch(
      @NotNull RepositoryState state,
      @NotNull GitFlowConfig flow,
      @NotNull Repository4 repository
  ) {
    RemoteConfig origin = state.getOriginRemote();
    if (origin != null && matchesRepository(origin, flow, repository)) {
      return origin;
    }

    for (RemoteConfig remote : state.getRemotes()) {
      if (matchesRepository(remote, flow, repository)) {
        return remote;
      }
    }

    return null;
  }

  /**
   * Only master is checked, and with acceptNonBranch false the head must also be a branch to count
   * as on master.
   */
  public static boolean isNotOnFlowBranch(@NotNull RepositoryInfo info) {
    RefName2 head = info.getHead();
    GitFlowConfig flow = info.getRefFilter();
    return head == null || flow == null || !flow.matchesMaster(head, false);
  }

  /**
   * developBranch and masterBranch are compared against a ref's local name. The prefixes are
   * matched at the start of a short name, after any remote part. originRemote may be null.
   */
  private final String developBranch;
  private final String masterBranch;
  private final String featurePrefix;
  private final String releasePrefix;
  private final String hotfixPrefix;
  private final String supportPrefix;
  private final String versionTagPrefix;
  private final String originRemote;

  private GitFlowConfig(
      String developBranch,
      String masterBranch,
      String featurePrefix,
      String releasePrefix,
      String hotfixPrefix,
      String supportPrefix,
      String versionTagPrefix,
      String originRemote
  ) {
    this.developBranch = developBranch;
    this.masterBranch = masterBranch;
    this.featurePrefix = featurePrefix;
    this.releasePrefix = releasePrefix;
    this.hotfixPrefix = hotfixPrefix;
    this.supportPrefix = supportPrefix;
    this.versionTagPrefix = versionTagPrefix;
    this.originRemote = originRemote;
  }

  /**
   * Builds a new branch ref on each call.
   */
  public RefName2 getDevelopRef() {
    return RefName2.fromBranch(developBranch);
  }

  public String getDevelopBranch() {
    return developBranch;
  }

  public RefName2 getMasterRef() {
    return RefName2.fromBranch(masterBranch);
  }

  public String getMasterBranch() {
    return masterBranch;
  }

  /**
   * An empty prefix matches every ref, because startsWith("") is true at any valid start.
   */
  public boolean isFeatureBranch(RefName2 ref) {
    return hasPrefix(ref, featurePrefix);
  }

  public boolean isHotfixBranch(RefName2 ref) {
    return hasPrefix(ref, hotfixPrefix);
  }

  public boolean isReleaseBranch(RefName2 ref) {
    return hasPrefix(ref, releasePrefix);
  }

  public boolean isSupportBranch(RefName2 ref) {
    return hasPrefix(ref, supportPrefix);
  }

  /**
   * With acceptNonBranch false, a ref with the right local name is also required to be a branch.
   */
  public boolean matchesDevelop(final RefName2 ref, final boolean acceptNonBranch) {
    return ref.getLocalName().equals(developBranch) && (acceptNonBranch || ref.isBranch());
  }

  public boolean matchesMaster(final RefName2 ref, final boolean acceptNonBranch) {
    return ref.getLocalName().equals(masterBranch) && (acceptNonBranch || ref.isBranch());
  }

  public String getFeaturePrefix() {
    return featurePrefix;
  }

  public String getReleasePrefix() {
    return releasePrefix;
  }

  public String getHotfixPrefix() {
    return hotfixPrefix;
  }

  public String getSupportPrefix() {
    return supportPrefix;
  }

  public String getVersionTagPrefix() {
    return versionTagPrefix;
  }

  @NotNull
  public RemoteName getOriginRemote() {
    // Never null: an unset origin falls back to the shared "origin" instance.
    RemoteName remote;
    if (originRemote != null) {
      remote = new RemoteName(originRemote);
    } else {
      remote = DEFAULT_REMOTE;
    }
    return remote;
  }

  private static boolean matchesRepository(
      @NotNull RemoteConfig remote,
      @NotNull GitFlowConfig flow,
      @NotNull Repository4 repository
  ) {
    String developName = flow.getDevelopBranch();
    String masterName = flow.getMasterBranch();

    // All remote branches are listed again for each remote tested by findFlowBranch.
    List<RefName2> list = RefList.listRemoteBranches(repository);

    boolean hasDevelop = false;
    boolean hasMaster = false;

     for (RefName2 ref : list) {
      // The flags are OR-accumulated, so the order of branches in the list does not matter.
      hasDevelop |= ref.equals(RefName2.fromRemoteBranch(remote.getName(), developName));
      hasMaster |= ref.equals(RefName2.fromRemoteBranch(remote.getName(), masterName));
    }

    return hasDevelop && hasMaster;
  }

  private static GitFlowConfig readConfig(StoredConfig config) {
    String develop = readBranch("develop", DEFAULT.developBranch, config);
    String master = readBranch("master", DEFAULT.masterBranch, config);
    String feature = readPrefix("feature", DEFAULT.featurePrefix, config);
    String release = readPrefix("release", DEFAULT.releasePrefix, config);
    String hotfix = readPrefix("hotfix", DEFAULT.hotfixPrefix, config);
    String support = readPrefix("support", DEFAULT.supportPrefix, config);
    String versionTag = readPrefix("versiontag", DEFAULT.versionTagPrefix, config);
    // Uses readSetting directly because the origin key sits in the section itself, not in a
    // subsection.
    String origin = readSetting(null, "origin", (String) Assertions.notNull(DEFAULT.originRemote), config);

    return new GitFlowConfig(
        develop,
        master,
        feature,
        release,
        hotfix,
        support,
        versionTag,
        origin
    );
  }

  /**
   * Example: the short name "origin/feature/x" on remote "origin" gives start = 7, and
   * startsWith("feature/", 7) is true. For local refs, start stays 0.
   */
  private static boolean hasPrefix(final RefName2 ref, final String prefix) {
    String shortName = ref.getShortName();

    // Remote branch names start with "<remote>/"; the prefix is matched after it.
    int start = 0;
    RemoteName remote = ref.getRemote();
    if (remote != null) {
      String remoteName = remote.getName();
      // The asserts require the short name to be "<remote>/" followed by at least one character.
      Assertions.isTrue(shortName.length() > remoteName.length() + 1);
      Assertions.isTrue(shortName.startsWith(remoteName));
      Assertions.isTrue(shortName.charAt(remoteName.length()) == '/');
      start = remoteName.length() + 1;
    }

    return shortName.startsWith(prefix, start);
  }

  private static boolean hasGitflowSection(StoredConfig config) {
    // The raw cast only adapts the element type of getSections. The result is true only if
    // "gitflow" exists and has a direct key or a subsection.
    for (String section : (Set<String>) (Set) config.getSections()) {
      if (section.equals("gitflow")) {
        return config.getNames(section).size() > 0 ||
            config.getSubsections(section).size() > 0;
      }
    }
    return false;
  }

  private static String readBranch(@NotNull String name, @NotNull final String defaultValue, @NotNull Config config) {
    return readSetting("branch", name, defaultValue, config);
  }

  private static void writeBranch(@NotNull String name, @Nullable String value, @NotNull Config config) {
    writeSetting("branch", name, value, config);
  }

  private static String readPrefix(@NotNull String name, @NotNull final String defaultValue, @NotNull Config config) {
    return readSetting("prefix", name, defaultValue, config);
  }

  private static void writePrefix(@NotNull String name, @Nullable String value, @NotNull Config config) {
    writeSetting("prefix", name, value, config);
  }

  private static String readSetting(
      @Nullable String subsection,
    	@NotNull String key,
    	@NotNull final String defaultValue,
    	@NotNull Config config
  ) {
    // getString yields null for an absent key, and the default then applies.
    String result = config.getString("gitflow", subsection, key);
    return result != null ? result : defaultValue;
  }

  private static void writeSetting(
      @Nullable String subsection,
      @NotNull String key,
      @Nullable String value,
      @NotNull Config config
  ) {
    // A null value deletes the key, so optional settings disappear instead of being stored empty.
    if (value == null) {
      config.unset("gitflow", subsection, key);
    } else {
      config.setString("gitflow", subsection, key, value);
    }
  }
}
