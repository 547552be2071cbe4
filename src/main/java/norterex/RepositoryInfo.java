/*
 * Holds a snapshot of one Git repository. All fields are final and are read once by load(). There
 * is also a factory for a Mercurial working copy in a merge. load() reads the branch and id of
 * HEAD, the merge heads, the repository state, the upstream from the branch configuration, the
 * remote setup and the git-flow settings; the accessors only return the stored values. The
 * protected copy constructor lets subclasses wrap an existing snapshot. Equality and hashing
 * depend only on the root directory, so two snapshots of one repository compare equal.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A snapshot of a Git repository's state: HEAD, its upstream, merge state, remotes and git-flow setup. */
public class RepositoryInfo implements Location {
  private final File file;
  /**
   * From JGit's repository directory for Git, or root/.hg for the Mercurial factory.
   */
  private final File metadataDirectory;
  private final RefName2 head;
  private final RefName2 upstreamBranch;
  private final Commit headId;
  private final List<Commit> mergeHeads;
  private final MergeState mergeState;
  /**
   * Holds remotes, remote branches and the branches checked for Subversion tracking. It is empty
   * for the Mercurial factory.
   */
  private final RepositoryState remoteConfig;
  private final GitFlowConfig refFilter;
  private final boolean bare;

  private RepositoryInfo(@NotNull File file, @NotNull File metadataDirectory, @Nullable RefName2 head, @Nullable RefName2 upstreamBranch,
                         @Nullable Commit headId, @NotNull List<Commit> mergeHeads, @NotNull MergeState mergeState,
                         @NotNull RepositoryState remoteConfig, @Nullable GitFlowConfig refFilter, boolean bare) {
    this.file = file;
    this.metadataDirectory = metadataDirectory;
    this.head = head;
    this.upstreamBranch = upstreamBranch;
    this.headId = headId;
    this.mergeHeads = mergeHeads;
    this.mergeState = mergeState;
    this.remoteConfig = remoteConfig;
    this.refFilter = refFilter;
    this.bare = bare;
  }

  /**
   * Shares every field with the given snapshot, including the same merge-heads list object.
   */
  protected RepositoryInfo(@NotNull RepositoryInfo info) {
    this(info.file, info.metadataDirectory, info.head, info.upstreamBranch, info.headId, info.mergeHeads, info.mergeState, info.remoteConfig,
         info.refFilter, info.bare);
  }

  /**
   * Checked exceptions thrown by JGit's resolve and readMergeHeads propagate without being
   * declared.
   */
  @NotNull
  @SneakyThrows
  public static RepositoryInfo load(@NotNull File file, @NotNull Repository4 db, @NotNull GitConfigAccess config) {
    final Repository repository = db.getRepository();
    final RefName2 head = db.getCurrentBranch();
    // resolve returns null when HEAD points at no commit, as in a repository with no commits yet.
    // headId is then null.
    final ObjectId headId = repository.resolve(Constants.HEAD);
    final List<Commit> mergeHeads = new ArrayList<Commit>();
    final List<ObjectId> heads = repository.readMergeHeads();
    // readMergeHeads returns null when no merge is recorded. mergeHeads then stays empty.
    if (heads != null) {
      for (ObjectId id : heads) {
        mergeHeads.add(new Commit(id.name(), null));
      }
    }
    // The upstream is read only when HEAD is on a branch, so a detached HEAD always has a null
    // upstream.
    return new RepositoryInfo(file, repository.getDirectory(), head, head != null ? readUpstream(repository.getConfig(), head) : null,
                              headId != null ? new Commit(headId.name(), null) : null, Collections.unmodifiableList(mergeHeads),
                              MergeState.of(repository.getRepositoryState()), RepositoryState.load(file, config),
                              GitFlowConfig.fromRepository(db), repository.isBare());
  }

  /** A Mercurial working copy in a merge: its .hg directory, its first parent and the merged changeset. */
  @NotNull
  public static RepositoryInfo ofMercurialMerge(@NotNull File root, @NotNull String parent, @NotNull String merged) {
    // There is no branch or upstream, the remote setup is empty, the repository is not bare, and
    // the state is fixed at MERGING. The parent becomes headId and the merged changeset the only
    // merge head.
    return new RepositoryInfo(root, new File(root, ".hg"), null, null, new Commit(parent, null), Collections.singletonList(new Commit(merged, null)),
                              MergeState.MERGING, RepositoryState.empty(), null, false);
  }

  @Nullable
  private static RefName2 readUpstream(@NotNull StoredConfig config, @NotNull RefName2 branch) {
    final String remote = config.getString("branch", branch.getShortName(), "remote");
    final String merge = config.getString("branch", branch.getShortName(), "merge");
    // Both branch.<name>.remote and branch.<name>.merge must be set; if either is missing, there
    // is no upstream.
    if (remote == null || merge == null) {
      return null;
    }
    final RefName2 mergeRef = RefName2.fromName(merge);
    // Example for branch main with merge refs/heads/main: remote "origin" gives the remote branch
    // origin/main, while remote "." means the branch tracks a local branch, so refs/heads/main
    // itself is returned.
    return ".".equals(remote) ? mergeRef : RefName2.fromRemoteBranch(remote, mergeRef.getShortName());
  }

  /** The root directory of the repository. */
  @Override
  @NotNull
  public File getFile() {
    return file;
  }

  @Override
  @NotNull
  public File resolve(@NotNull FilePath filePath) {
    return filePath.isRoot() ? file : new File(file, filePath.getPath());
  }

  @Override
  @NotNull
  public FilePath toRelativePath(@NotNull File absolutePath) {
    // Fails through Assertions when FilePaths.getRelativePath returns null for the given path.
    return Assertions.assertNotNull(FilePaths.getRelativePath(file, absolutePath));
  }

  /** The working tree: the root directory of the repository. */
  @NotNull
  public File getWorkTree() {
    return file;
  }

  /** The .git directory. */
  @NotNull
  public File getMetadataDirectory() {
    return metadataDirectory;
  }

  /** The checked-out branch, or null when HEAD is detached. */
  @Nullable
  public RefName2 getHead() {
    return head;
  }

  /** The branch the checked-out branch tracks, or null. */
  @Nullable
  public RefName2 getUpstreamBranch() {
    return upstreamBranch;
  }

  /** Whether the checked-out branch tracks a Subversion branch (git-svn), which pulls by rebasing only. */
  public boolean tracksSvnBranch() {
    // False for a detached HEAD. Otherwise true only when the remote setup has a working branch
    // entry for HEAD.
    return head != null && remoteConfig.findWorkingBranch(head) != null;
  }

  @Nullable
  public Commit getHeadId() {
    return headId;
  }

  @NotNull
  public List<Commit> getMergeHeads() {
    return mergeHeads;
  }

  @NotNull
  public MergeState getMergeState() {
    return mergeState;
  }

  @NotNull
  public RepositoryState getRemoteConfig() {
    return remoteConfig;
  }

  @NotNull
  public List<RemoteConfig> getRemotes() {
    return remoteConfig.getRemotes();
  }

  @NotNull
  public List<UnbornRef> getRemotes2() {
    // Returns the remote branches of the remote setup, not the remote configurations.
    return remoteConfig.getRemoteBranches();
  }

  @Nullable
  public GitFlowConfig getRefFilter() {
    return refFilter;
  }

  public boolean isBare() {
    return bare;
  }

  /** Whether this is the working tree of a submodule, whose metadata lives in its parent's .git/modules. */
  public boolean isSubmodule() {
    // Example: a metadata directory /work/super/.git/modules/lib contains the separator-wrapped
    // "modules" segment, so it counts as a submodule.
    return metadataDirectory.getPath().contains(File.separator + "modules" + File.separator);
  }

  @Override
  public boolean equals(Object o) {
    // Only the root directory is compared, so the HEAD, merge state and remotes of two snapshots
    // may differ while they are still equal.
    return o instanceof RepositoryInfo && file.equals(((RepositoryInfo)o).file);
  }

  @Override
  public int hashCode() {
    return file.hashCode();
  }

  @Override
  public String toString() {
    return file.getPath();
  }
}
