/*
 * Builds a snapshot of a repository's remotes, branch sections, sub-repository entries,
 * RefStore-tracked branches, work-tree status and HEAD, and answers lookups over it. load opens
 * the repository, collects refs with RefList and hands them to create. create reads the remote and
 * branch sections from the JGit config and, when there is a work tree, reads sub-repositories and
 * the RefStore through a DeltaFactory. Lookups scan the stored lists in order, and filterRefs is
 * recomputed by each call that needs it. configureTracking loads a fresh state on every call.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.util.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryState {
    public static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.repository");

    @NotNull
    public static RepositoryState empty() {
        // Every list is empty and head and work-tree status are null, so the list lookups return
        // null or empty results.
        return new RepositoryState(null, Collections.<RemoteConfig>emptyList(), Collections.<BranchConfig>emptyList(), Collections.<UnbornRef>emptyList(), Collections.<TrackedBranch>emptyList(), RefStore.empty(), null, Collections.<CommitRefs>emptyList());
    }

    @NotNull
    public static RepositoryState fromRepository(Repository4 repository, GitConfigAccess gitConfigAccess) {
        return load(repository.getDirectory(), gitConfigAccess);
    }

    @NotNull
    @SneakyThrows
    public static RepositoryState load(File repoDirectory, GitConfigAccess gitConfigAccess) {
        final org.eclipse.jgit.lib.Repository repository;
        try {
            repository = Repository4.open(repoDirectory, Repository4.findGitDir(repoDirectory), gitConfigAccess.getFS());
        } catch (IOException e) {
            throw new AppException(e);
        }
        try {
            List<CommitRefs> refs = new ArrayList<CommitRefs>();
            List<CommitRefs> extraRefs = new ArrayList<CommitRefs>();
            // Fills refs and extraRefs in one pass; create joins both lists to decide which
            // upstreams exist, and keeps extraRefs alone as the includes.
            RefList.collectRefs(null, refs, extraRefs, repository);
            return create(refs, extraRefs, repository, gitConfigAccess);
        } finally {
            // create runs entirely while the repository is open, and this close covers both its
            // return and any exception.
            repository.close();
        }
    }

    @NotNull
    @SneakyThrows
    public static RepositoryState create(List<CommitRefs> refs, List<CommitRefs> extraRefs, org.eclipse.jgit.lib.Repository repository, GitConfigAccess gitConfigAccess) {
        // allRefs is the union of both ref lists and is the test of whether a configured or
        // tracked upstream exists.
        Set<RefName2> allRefs = new HashSet<RefName2>();
        for (CommitRefs commitRef : (List<CommitRefs>) CollectionUtils.concat(new List[]{refs, extraRefs})) {
            allRefs.add(commitRef.getRef());
        }

        final StoredConfig config = repository.getConfig();
        final Set<String> remoteNames = config.getSubsections("remote");
        final List<RemoteConfig> remotes = new ArrayList<RemoteConfig>();
        final Map<String, RemoteConfig> remoteMap = new HashMap<String, RemoteConfig>();
        for (final String remoteName : remoteNames) {
            final String urlStr = config.getString("remote", remoteName, "url");
            final String fetchStr = config.getString("remote", remoteName, "fetch");
            // A remote section without a url is skipped, which later also drops every branch
            // section naming that remote.
            if (urlStr == null) {
                continue;
            }
            final boolean isMirror = config.getBoolean("remote", remoteName, "mirror", false);
            final RefSpecWrapper refSpec = fetchStr != null ? RefSpecWrapper.parse(fetchStr) : null;
            final RemoteConfig remote = new RemoteConfig(remoteName, Url.parse(urlStr), refSpec, isMirror);
            remoteMap.put(remoteName, remote);
            remotes.add(remote);
        }

        final Set<String> branchNames = config.getSubsections("branch");
        final List<BranchConfig> branches = new ArrayList<BranchConfig>();

        for (final String branchName : branchNames) {
            final RefName2 branch = RefName2.fromBranch(branchName);
            String remoteName = config.getString("branch", branchName, "remote");
            // An absent branch remote means origin, so a branch section that only sets merge is
            // tied to origin if that remote exists.
            if (remoteName == null) {
                remoteName = "origin";
            }
            RemoteConfig remote;
            // The value . names the local repository: the branch is kept with a null remote, and
            // its merge ref is read as a local branch.
            if (".".equals(remoteName)) {
                remote = null;
            } else {
                remote = remoteMap.get(remoteName);
                // A branch whose remote is not configured, or has no url, is left out of branches,
                // so findBranch returns null for it.
                if (remote == null) {
                    continue;
                }
            }
            final String mergeStr = config.getString("branch", branchName, "merge");
            final Boolean rebase = StringUtils.toBooleanOrNull(config.getString("branch", branchName, "rebase"));
            final RefName2 merge = mergeStr != null ? RefName2.fromName(mergeStr) : null;
            final RefName2 mergeRef = mergeStr != null ? RefName2.fromName(mergeStr) : null;
            // For remote origin and merge refs/heads/main, the candidate is the remote-branch ref
            // built from origin and main's local name; for remote . and merge refs/heads/dev it is
            // the local branch dev; without merge it stays null.
            RefName2 desiredUpstream = (remoteName != null && mergeStr != null) ? (remoteName.equals(".") ? RefName2.fromBranch(mergeRef.getShortName()) : RefName2.fromRemoteBranch(remoteName, mergeRef.getLocalName())) : mergeRef;
            // Kept only if it is a branch or remote ref present in allRefs, so an upstream that
            // has not been fetched gives null while merge still holds the configured value.
            final RefName2 upstream = (desiredUpstream != null && desiredUpstream.isBranchOrRemote() && allRefs.contains(desiredUpstream)) ? desiredUpstream : null;

            branches.add(new BranchConfig(branchName, branch, remote, upstream, merge, rebase));
        }

        final List<TrackedBranch> refs2 = new ArrayList<TrackedBranch>();
        final Map<CommitInfo, UnbornRef> commitIdMap = new HashMap<CommitInfo, UnbornRef>();
        final List<UnbornRef> unbornRepositories = new ArrayList();
        RefStore refStore = RefStore.empty();
        WorkTreeStatus stat;
        // A bare repository gets no sub-repositories, no tracked branches, an empty RefStore and a
        // null status.
        if (!repository.isBare()) {
            try {
                DeltaFactory dvcsRepoConfig = DeltaFactory.open(repository.getWorkTree(), RepoSettings.NONE, new SvnAdapter(gitConfigAccess));
                try {
                    Collection<SubRepository> subRepositories = dvcsRepoConfig.getSubRepositoryConfig().getSubRepositories();
                    // Each sub-repository becomes one UnbornRef, indexed by id so tracked branches
                    // can be matched below; when ids repeat, the map keeps the later entry while
                    // the list keeps both.
                    for (final SubRepository subRepositorie : subRepositories) {
                        CommitInfo commitId = subRepositorie.getId();
                        final UnbornRef unbornRepo = new UnbornRef(commitId, Url.parse(subRepositorie.getUrl().toString()), dvcsRepoConfig.resolve(commitId));
                        commitIdMap.put(commitId, unbornRepo);
                        unbornRepositories.add(unbornRepo);
                    }
                    refStore = RefStore.load(dvcsRepoConfig, null, ChangeListener5.NO_OP);
                    for (RefName ref : filterRefs(refStore)) {
                        final RefName2 branch = RefName2.fromCommit(ref);
                        if (!branch.isBranch()) {
                            continue;
                        }
                        final RefName actualRef = refStore.getTrackedRef(ref);
                        final CommitInfo commitId = refStore.getCommitId(ref);
                        final boolean tracking = refStore.isTracking(ref);
                        RefName2 peeledRef = RefName2.fromCommit(actualRef);
                        // As with config branches, the tracked ref counts as upstream only when
                        // tracking is on and the ref exists; peeledRef is stored as the tracking
                        // ref either way.
                        final RefName2 upstream2 = (tracking && peeledRef.isBranchOrRemote() && allRefs.contains(peeledRef)) ? peeledRef : null;
                        final UnbornRef unbornRepo2 = commitIdMap.get(commitId);
                        // Branches whose commit id matches no sub-repository id are dropped.
                        if (unbornRepo2 == null) {
                            continue;
                        }
                        refs2.add(new TrackedBranch(branch, unbornRepo2, upstream2, commitId, peeledRef));
                    }
                    // The status is loaded only when at least one filtered ref exists; otherwise
                    // it stays null, as for a bare repository.
                    stat = filterRefs(refStore).size() > 0 ? WorkTreeStatus.of(filterRefs(refStore).size() > 0 ? dvcsRepoConfig.loadStatus() : null) : null;
                } finally {
                    // Runs before the catch below, so the DeltaFactory is released when loading
                    // fails, and a failure in dispose is wrapped as well.
                    dvcsRepoConfig.dispose();
                }
            } catch (Throwable t) {
                throw new AppException(t);
            }
        } else {
            stat = null;
        }

        RefName2 head = null;
        try {
            final String branch = repository.getFullBranch();
            // JGit returns null when there is no HEAD, which leaves head null.
            head = (branch != null) ? RefName2.fromName(branch) : null;
        } catch (IOException e) {
            throw new AppException(e);
        }
        return new RepositoryState(head, remotes, branches, unbornRepositories, refs2, refStore, stat, extraRefs);
    }

    /**
     * Returns the RefStore refs that name no remote, or whose remote matches the text of their own
     * commit id; the others are removed through the iterator.
     */
    public static Set<RefName> filterRefs(RefStore refStore) {
        final Set<RefName> refs3 = refStore.getRefs(true);
        final Iterator<RefName> i = refs3.iterator();
        while (i.hasNext()) {
            final RefName pref = i.next();
            final CommitInfo commitId2 = refStore.getCommitId(pref);
            final RefName2 fref = RefName2.fromCommit(pref);
            final RemoteName missingRemote = fref.getRemote();
            if (missingRemote == null || RemoteName.sameName(new RemoteName(commitId2.toString()), missingRemote)) {
                continue;
            }
            i.remove();
        }
        return refs3;
    }

    /**
     * Sets or clears the upstream of localBranch, reading the branch's commit id from a freshly
     * loaded RefStore. With remoteBranch null, RefStore tracking is removed if that commit id
     * exists, and the unset-upstream command runs in any case. Otherwise RefStore tracking is set
     * when the remote matches that commit id. If it does not, the set-upstream command runs only
     * when remoteBranch is among freshly collected refs; when it is missing, a message goes to the
     * handler instead.
     */
    public static void configureTracking(@NotNull final RefName2 localBranch, @Nullable final RefName2 remoteBranch, @NotNull final OutputHandler handler, @NotNull final RepositoryView context) throws AppException {
        final CommitInfo commitId = fromRepository(context.getRepository(), context.getConfigAccess()).getRefStore().getCommitId(RefName2.resolveCommit(localBranch));
        if (remoteBranch == null) {
            if (commitId != null) {
                try {
                    context.getRefEditor().removeTracking(RefName2.requireCommit(localBranch));
                } catch (UnexpectedIoException e) {
                    throw TransportExceptionMapper.translate(e);
                }
            }
            context.getUnsetUpstreamCommand().execute(localBranch, handler);
        } else {
            final RemoteName remote = remoteBranch.getRemote();
            if (commitId == null || remote == null || !RemoteName.sameName(new RemoteName(commitId.toString()), remote)) {
                final List<CommitRefs> extraRefs = new ArrayList<CommitRefs>();
                // The same list is passed for both outputs, so regular and extra refs end up
                // together in extraRefs.
                RefList.collectRefs(null, extraRefs, extraRefs, context.getRepository().getJGitRepository());
                final Set<RefName2> allRefs = new HashSet<RefName2>(TrackedRef.collectRefs(extraRefs));
                if (!allRefs.contains(remoteBranch)) {
                    // Flushed so the message reaches the output even though no command runs.
                    handler.onStdout("Could not configure tracking, as '" + remoteBranch.getShortName() + "' does not exist.");
                    handler.flush();
                } else {
                    context.getSetUpstreamCommand().execute(localBranch, remoteBranch, handler);
                }
            } else {
                try {
                    context.getRefEditor().setTracking(RefName2.requireCommit(localBranch), commitId, RefName2.requireCommit(remoteBranch));
                } catch (UnexpectedIoException e) {
                    throw TransportExceptionMapper.translate(e);
                }
                // The unset-upstream command still runs after RefStore tracking is set, as on the
                // null-branch path.
                context.getUnsetUpstreamCommand().execute(localBranch, handler);
            }
        }
    }

    private final RefName2 head;
    private final List<RemoteConfig> remotes;
    private final List<BranchConfig> branches;
    private final List<UnbornRef> remoteBranches;
    private final List<TrackedBranch> workingBranches;
    private final RefStore refStore;
    private final WorkTreeStatus workTreeStatus;
    private final List<CommitRefs> extraRefs;

    private RepositoryState(final RefName2 head, @NotNull final List<RemoteConfig> remotes, @NotNull final List<BranchConfig> branches, @NotNull final List<UnbornRef> remoteBranches, @NotNull final List<TrackedBranch> workingBranches, @NotNull final RefStore refStore, final WorkTreeStatus workTreeStatus, @NotNull final List<CommitRefs> extraRefs) {
        this.head = head;
        this.workTreeStatus = workTreeStatus;
        this.extraRefs = extraRefs;
        // The four lists are copied, so later changes to the caller's lists do not show here;
        // extraRefs and refStore are kept as passed, and getIncludes wraps that same extraRefs
        // list.
        this.remotes = new ArrayList<RemoteConfig>(remotes);
        this.branches = new ArrayList<BranchConfig>(branches);
        this.remoteBranches = new ArrayList<UnbornRef>(remoteBranches);
        this.workingBranches = new ArrayList<TrackedBranch>(workingBranches);
        this.refStore = refStore;
    }

    public RefName2 getHead() {
        return this.head;
    }

    public List<RemoteConfig> getRemotes() {
        return Collections.unmodifiableList(this.remotes);
    }

    /** The remote the repository was cloned from: origin, else the only remote; null if there is none of these. */
    @Nullable
    public RemoteConfig getRemote() {
        final RemoteConfig origin = getOriginRemote();
        // With remotes upstream and fork and no origin the result is null; with upstream alone it
        // is upstream.
        return origin != null ? origin : this.remotes.size() == 1 ? this.remotes.get(0) : null;
    }

    public RemoteConfig getOriginRemote() {
        for (RemoteConfig remote : this.remotes) {
            if ("origin".equals(remote.getName())) {
                return remote;
            }
        }
        return null;
    }

    public List<UnbornRef> getRemoteBranches() {
        return Collections.unmodifiableList((List<? extends UnbornRef>) this.remoteBranches);
    }

    public RemoteConfig findRemote(final NameSource name) {
        for (final RemoteConfig remote : this.remotes) {
            if (name.getName().equals(remote.getName())) {
                return remote;
            }
        }
        return null;
    }

    public boolean isRemoteRef(@NotNull final RefName2 ref) {
        final RemoteName remote = ref.getRemote();
        // True only for a remote-branch ref whose remote has a url, because remotes without one
        // never enter this list.
        return ref.isRemoteBranch() && remote != null && findRemote(remote) != null;
    }

    public BranchConfig findBranch(final RefName2 branch) {
        for (final BranchConfig config : this.branches) {
            if (config.getBranch().equals(branch)) {
                return config;
            }
        }
        return null;
    }

    public boolean containsRef(@NotNull final RefName2 branch) {
        for (final RefName pref : filterRefs(this.refStore)) {
            if (RefName2.ofCommit(pref).equals(branch)) {
                return true;
            }
        }
        return false;
    }

    public TrackedBranch findWorkingBranch(final RefName2 branch) {
        for (final TrackedBranch config : this.workingBranches) {
            if (config.getLocalBranch().equals(branch)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Config branch entries are searched first, so a branch found in both lists comes back as its
     * BranchConfig.
     */
    public HasRef findAnyBranch(final RefName2 branch) {
        for (final BranchConfig config : this.branches) {
            if (config.getBranch().equals(branch)) {
                return config;
            }
        }
        for (final TrackedBranch config2 : this.workingBranches) {
            if (config2.getLocalBranch().equals(branch)) {
                return config2;
            }
        }
        return null;
    }

    public List<BranchConfig> getBranchesOf(@NotNull final RemoteConfig remote) {
        final List<BranchConfig> result = new ArrayList<BranchConfig>();
        for (final BranchConfig config : this.branches) {
            // Compared by identity, and each BranchConfig here was built with a RemoteConfig from
            // this state's remotes, so a RemoteConfig from another RepositoryState matches none.
            if (config.getRemote() == remote) {
                result.add(config);
            }
        }
        return result;
    }

    public List<TrackedBranch> getWorkingBranchesOf(final UnbornRef unborn) {
        final List<TrackedBranch> result = new ArrayList<TrackedBranch>();
        for (final TrackedBranch config : this.workingBranches) {
            if (config.getCommitId().equals(unborn.getRepository())) {
                result.add(config);
            }
        }
        return result;
    }

    public List<HasRef> getBranchesFor(@NotNull final Remote remote) {
        // An UnbornRef gets its tracked branches; any other Remote must be a RemoteConfig for the
        // cast to succeed.
        if (remote instanceof UnbornRef) {
            return new ArrayList<HasRef>(this.getWorkingBranchesOf((UnbornRef) remote));
        }
        return new ArrayList<HasRef>(this.getBranchesOf((RemoteConfig) remote));
    }

    public UnbornRef findRemoteBranch(final String name) {
        for (UnbornRef config : this.remoteBranches) {
            if (name.equals(config.getName())) {
                return config;
            }
        }
        return null;
    }

    @NotNull
    public RefStore getRefStore() {
        return this.refStore;
    }

    public WorkTreeStatus getWorkTreeStatus() {
        return this.workTreeStatus;
    }

    @NotNull
    public List<CommitRefs> getIncludes() {
        return Collections.unmodifiableList(this.extraRefs);
    }

    @NotNull
    public Set<RefName> getExcludes() {
        // Starts from all RefStore refs and removes the filtered ones, leaving the refs that
        // filterRefs drops.
        final Set<RefName> excluded = new HashSet<RefName>(this.refStore.getRefs(true));
        excluded.removeAll(filterRefs(this.refStore));
        return excluded;
    }
}
