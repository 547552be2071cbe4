/*
 * Wraps a JGit repository, either opened here from a work tree or supplied by the caller. It
 * answers questions from its config (the svn-remote sections and the svn and core keys), its refs
 * and its work-tree status. It can also store byte data as blobs. The owned flag decides whether
 * close releases the repository, so whoever created the repository stays responsible for it.
 * Several methods use Lombok's SneakyThrows, so checked JGit exceptions escape without being
 * declared.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Access to a Git repository with the Subversion remotes (svn-remote sections) configured for it.
 */
public final class DeltaFactory {
  private static final String SVN_REMOTE = "svn-remote";
  /**
   * Static and shared by all instances. Only setVersion changes it.
   */
  private static String version = "";

  private final Repository repository;
  /**
   * True only for instances built by open, so close never closes a repository that the caller
   * passed in through create(Repository, ...).
   */
  private final boolean ownsRepository;
  private final RepoSettings settings;
  private final FileSystemPolicy policy;

  private DeltaFactory(@NotNull Repository repository, boolean ownsRepository, @NotNull RepoSettings settings, @NotNull FileSystemPolicy policy) {
    this.repository = repository;
    this.ownsRepository = ownsRepository;
    this.settings = settings;
    this.policy = policy;
  }

  public static void setVersion(@NotNull String displayedVersion) {
    version = displayedVersion;
  }

  public static boolean isWindows() {
    // Detects Windows by its backslash file separator.
    return File.separatorChar == '\\';
  }

  @NotNull
  @SneakyThrows
  public static DeltaFactory open(@NotNull File workTree, @NotNull RepoSettings settings, @NotNull FileSystemPolicy policy) {
    // Finds the Git directory that belongs to the work tree and opens it with the file-system
    // behaviour the policy detects. Any checked failure is rethrown without being declared.
    return new DeltaFactory(Repository4.open(workTree, Repository4.findGitDir(workTree), policy.detectFs()), true, settings, policy);
  }

  @NotNull
  public static DeltaFactory create(@NotNull File workTree, @NotNull RepoSettings settings, @NotNull FileSystemPolicy policy) {
    // Same as open, so the resulting factory owns and closes the repository.
    return open(workTree, settings, policy);
  }

  @NotNull
  public static DeltaFactory create(@NotNull Repository repository, @NotNull RepoSettings settings, @NotNull FileSystemPolicy policy) {
    // The caller keeps ownership of this repository, and close leaves it open.
    return new DeltaFactory(repository, false, settings, policy);
  }

  @NotNull
  public Repository getRepository() {
    return repository;
  }

  public boolean isBare() {
    return repository.isBare();
  }

  @SneakyThrows
  public boolean isDetached() {
    final Ref head = repository.exactRef(Constants.HEAD);
    // HEAD is detached when it holds an id directly instead of naming a branch. A missing HEAD
    // counts as not detached.
    return head != null && !head.isSymbolic();
  }

  @Nullable
  @SneakyThrows
  public String getDetachedState() {
    if (!isDetached()) {
      return null;
    }
    final Ref head = repository.exactRef(Constants.HEAD);
    // Gives the full hexadecimal id. It is null if a detached HEAD carries no id.
    return head.getObjectId() != null ? head.getObjectId().name() : null;
  }

  public boolean isCompatibilityMode() {
    // Reads svn.compatibilityMode, which is false when unset.
    return repository.getConfig().getBoolean("svn", null, "compatibilityMode", false);
  }

  /** Whether Subversion remotes are configured. */
  public boolean isEnabled() {
    // True as soon as any [svn-remote "name"] subsection exists.
    return !repository.getConfig().getSubsections(SVN_REMOTE).isEmpty();
  }

  /** Whether the Subversion metadata of the repository is present. */
  public boolean isAvailable() {
    // Looks for an "svn" directory inside the Git directory, not the work tree.
    return new File(repository.getDirectory(), "svn").isDirectory();
  }

  @NotNull
  public DeltaFactory getSubRepositoryConfig() {
    // The factory itself holds the sub-repository config.
    return this;
  }

  @NotNull
  public Collection<SubRepository> getSubRepositories() {
    final StoredConfig config = repository.getConfig();
    final List<SubRepository> result = new ArrayList<SubRepository>();
    for (String name : config.getSubsections(SVN_REMOTE)) {
      final String url = config.getString(SVN_REMOTE, name, "url");
      // A remote section without a url key is skipped.
      if (url != null) {
        result.add(new SubRepository(new CommitInfo(name), url));
      }
    }
    return result;
  }

  /** Whether the Subversion remote keeps no metadata in its commits. */
  public boolean resolve(@NotNull CommitInfo remote) {
    // Reads svn-remote.<id>.noMetadata, which is false when unset.
    return repository.getConfig().getBoolean(SVN_REMOTE, remote.getId(), "noMetadata", false);
  }

  /** The commit that a ref resolves to, or null if the ref does not exist. */
  @Nullable
  @SneakyThrows
  public DeltaData getCommit(@NotNull RefName ref) {
    // Repository.resolve returns null for an unknown name, and that null becomes the method's null
    // result.
    final ObjectId id = repository.resolve(ref.toRef().getName());
    return id != null ? DeltaData.of(id.copy()) : null;
  }

  /** What a ref points at: the ref it links to, or its commit. */
  @NotNull
  @SneakyThrows
  public BatchResult getTarget(@NotNull RefName ref) {
    final Ref stored = repository.exactRef(ref.toRef().getName());
    if (stored != null && stored.isSymbolic()) {
      // A symbolic ref reports the name it links to, and its commit is not looked up.
      return new BatchResult(RefName.resolve(stored.getTarget().getName()));
    }
    // A missing ref, or one with no id, gives a result with a null commit.
    final DeltaData commit = stored != null && stored.getObjectId() != null ? DeltaData.of(stored.getObjectId().copy()) : null;
    return new BatchResult(commit);
  }

  /** Stores the bytes as a blob and returns its id. */
  @NotNull
  public DeltaData fromBytes(@NotNull byte[] bytes, int offset, int length) {
    try (ObjectInserter inserter = repository.newObjectInserter()) {
      final ObjectId id = inserter.insert(Constants.OBJ_BLOB, bytes, offset, length);
      // flush writes the blob out before its id is returned. Without it the object could be lost
      // when the inserter closes.
      inserter.flush();
      return DeltaData.of(id);
    }
    catch (IOException ex) {
      // I/O failures become an unchecked exception.
      throw UnexpectedIoException.wrap(ex);
    }
  }

  /** Stores the stream's content as a blob and returns its id. */
  @NotNull
  public DeltaData fromStream(@NotNull InputStream input, long length) {
    try (ObjectInserter inserter = repository.newObjectInserter()) {
      // The blob's size is taken from length, so it must equal the number of bytes the stream
      // supplies.
      final ObjectId id = inserter.insert(Constants.OBJ_BLOB, length, input);
      inserter.flush();
      return DeltaData.of(id);
    }
    catch (IOException ex) {
      throw UnexpectedIoException.wrap(ex);
    }
  }

  @NotNull
  public CoreConfig.AutoCRLF getLineEndingMode() {
    // Reads core.autocrlf, which is FALSE when unset.
    return repository.getConfig().getEnum(ConfigConstants.CONFIG_CORE_SECTION, null, ConfigConstants.CONFIG_KEY_AUTOCRLF, CoreConfig.AutoCRLF.FALSE);
  }

  /** The file name patterns whose line endings a checkout converts; empty for all files. */
  @NotNull
  public List<String> getLineEndingPatterns() {
    // svn.eolPattern may appear several times, and each value becomes one list element. The list
    // cannot change size.
    return Arrays.asList(repository.getConfig().getStringList("svn", null, "eolPattern"));
  }

  @Nullable
  @SneakyThrows
  public Status loadStatus() {
    // A bare repository has no work tree, so it has no status.
    if (repository.isBare()) {
      return null;
    }
    return new Git(repository).status().call();
  }

  public void close() {
    // Only a repository this factory opened is closed.
    if (ownsRepository) {
      repository.close();
    }
  }

  public void dispose() {
    // Same as close.
    close();
  }

  @Override
  public String toString() {
    return "DeltaFactory[" + repository.getDirectory() + "]";
  }
}
