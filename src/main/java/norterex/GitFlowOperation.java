/*
 * Shared helpers for git-flow operations over one repository view, with progress and git output
 * sent to one OutputHandler. Check methods enforce preconditions: branch or tag absent, clean work
 * tree and index, and a local branch not diverged from its tracking branch. They throw
 * AppException with user-facing text. Action methods check out, pull, fetch, push and delete
 * through the repository's operation objects; those calls pass FailureHandler.NONE.
 * findRemoteBranch is the common lookup behind the divergence check, pull, push, remote deletion
 * and findCommonRemote.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the classes which implement the git-flow operations.
 */
public class GitFlowOperation {
    /**
     * Within this class only findCommonRemote writes to this logger, when branches track different
     * remotes.
     */
    public static final Logger2 log = LoggerFactory.getLogger("norterex.flow.operations");
    protected final GitFlowConfig config;
    protected final RepositoryView repository;
    protected final OutputHandler monitor;

    /**
     * Returns a name that is not contained in a given set
     * by appending a suffix like "-4".
     */
    public static String findUniqueName(String namePrefix, Set existingNames) {
        // Tries suffixes from 1 upward and returns the first free name. With prefix release and
        // existing release-1 and release-2, the result is release-3. The loop ends for any finite
        // set.
        for (int n = 1; ; ++n) {
            String name = namePrefix + '-' + n;
            if (!existingNames.contains(name)) {
                return name;
            }
        }
    }

    /**
     * Builds the one refspec that pushBranchToRemote sends. The left side is the source's full ref
     * name; the right side is the full name of a branch made from the remote branch's local name,
     * so the push writes that branch in the remote repository. targetRef must be a remote branch,
     * as Assertions.require checks.
     */
    protected static List buildMergeSteps(RefName2 sourceRef, RefName2 targetRef) throws AppException {
        Assertions.require(targetRef.isRemoteBranch());

        return Collections.singletonList(RefSpecWrapper.create(
            sourceRef.getFullRefName(),
            RefName2.fromBranch(targetRef.getLocalName()).getFullRefName(), false
        ));
    }

    protected static String getConflictMessage() {
        return "Resolve these conflicts (using Query|Conflict Solver), commit the resolution and invoke Finish again.";
    }

    public GitFlowOperation(GitFlowConfig config, RepositoryView repository, OutputHandler monitor) {
        if (config == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (repository == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (monitor == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            this.config = config;
            this.repository = repository;
            this.monitor = monitor;
        }
    }

    /**
     * Checks that a branch does not exist.
     */
    protected final RefName2 checkBranchNotExists(RefName2 ref) throws AppException {
        // Fills only the second list slot of RefList.collectRefs, the one getBranchSuffixes fills
        // for branches, and fails if the collected refs contain ref. The ref is returned unchanged
        // so callers can pass it straight on.
        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            List refs = new ArrayList();
            RefList.collectRefs((List)null, refs, (List)null, this.repository.getRepository().getGitRepository());
            List existingRefs = TrackedRef.collectRefs(refs);
            if (existingRefs.contains(ref)) {
                throw new AppException("Branch '" + ref.getShortName() + "' already exists. Pick another name.");
            } else {
                return ref;
            }
        }
    }

    /**
     * Same check as checkBranchNotExists, but over the first list slot, the one getBranchSuffixes
     * fills for tags.
     */
    protected final RefName2 checkTagNotExists(RefName2 tag) throws AppException {
        if (tag == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            List refs = new ArrayList();
            RefList.collectRefs(refs, (List)null, (List)null, this.repository.getRepository().getGitRepository());
            List existingRefs = TrackedRef.collectRefs(refs);
            if (existingRefs.contains(tag)) {
                throw new AppException("Tag '" + tag.getShortName() + "' already exists. Pick another name.");
            } else {
                return tag;
            }
        }
    }

    /**
     * Checks whether a local and remote branch have diverged
     * and fixes this condition in the easy and safe cases.
     */
    protected final void checkNotDiverged(RefName2 localBranchName, boolean confirmFastForward, FastForwardPolicy policy) throws AppException {
        if (localBranchName == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (policy == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            // No tracking branch, or the same commit on both sides, means nothing to do. Otherwise
            // the monitor is flushed, a divergence line is printed, and hasCommonAncestry is tried
            // first with the local commit first, then with the remote commit first.
            RefName2 remoteBranchName = this.findRemoteBranch(localBranchName);
            if (remoteBranchName == null) {
                return;
            }

            Repository4 repo = this.repository.getRepository();
            ObjectId2 localId = repo.resolve((IdProvider)localBranchName);
            ObjectId2 remoteId = repo.resolve((IdProvider)remoteBranchName);
            if (localId.equals(remoteId)) {
                return;
            }

            this.monitor.flush();
            this.monitor.onStdout("Branches '" + localBranchName.getShortName() + "' and '" + remoteBranchName.getShortName() + "' have diverged.");
            // The first ordering is reported as local ahead and returns with no error and no
            // change.
            if (MergeBaseFinder.hasCommonAncestry(new ObjectIdProvider(localId), new ObjectIdProvider(remoteId), repo, CancellationChecker.NONE)) {
                this.monitor.onStdout("And local branch '" + localBranchName.getShortName() + "' is ahead of '" + remoteBranchName.getShortName() + "'.");
            } else {
                if (MergeBaseFinder.hasCommonAncestry(new ObjectIdProvider(remoteId), new ObjectIdProvider(localId), repo, CancellationChecker.NONE)) {
                    // The second ordering is reported as local behind. With confirmFastForward set
                    // it only reports and returns. Otherwise the policy decides and a refusal
                    // becomes an AppException. An allowed fast-forward merges the remote branch
                    // when the local branch is checked out, or else rebases the local branch onto
                    // the remote commit.
                    if (confirmFastForward) {
                        this.monitor.onStdout("And local branch '" + localBranchName.getShortName() + "' is behind of '" + remoteBranchName.getShortName() + "'.");
                        return;
                    }

                    if (!policy.canFastForward(localBranchName, remoteBranchName)) {
                        this.monitor.onStdout("And branch '" + localBranchName.getShortName() + "' may be fast-forwarded.");
                        throw new AppException("Branches have diverged.", "Branch '" + localBranchName.getShortName() + "' may be fast-forwarded.");
                    }

                    // Assertions.notNull requires a current branch at this point.
                    if (((RefName2) Assertions.notNull(repo.getCurrentBranch())).equals(localBranchName)) {
                        this.repository.getMergeOperations().merge(remoteBranchName, this.monitor);
                    } else {
                        this.repository.getRebaseOperations().rebase(localBranchName, remoteId, (String)null, this.monitor);
                    }
                    return;
                }

                // Neither ordering holds, so the branches are reported as needing a merge first.
                throw new AppException("Branches have diverged.", "Branches need merging first.");
            }
        }
    }

    /**
     * Check if the working tree and index are clean.
     */
    protected final void checkWorkingTreeClean() throws AppException {
        // The work tree is tested before the index, so unstaged changes are reported even when the
        // index is also dirty.
        if (!this.repository.getWorkTree().isClean(true)) {
            throw new AppException("fatal: Working tree contains unstaged changes. Aborting.");
        } else if (!this.repository.getWorkTree().isIndexClean(true)) {
            throw new AppException("fatal: Index contains uncommited changes. Aborting.");
        }
    }

    /**
     * Starts the finder from the descendant's commit and marks the ancestor's commit as the
     * target. The result is what reachesTarget reports, with no way to cancel.
     */
    protected final boolean isAncestor(RefName2 ancestor, RefName2 descendant) {
        Repository4 repo = this.repository.getRepository();
        MergeBaseFinder finder = new MergeBaseFinder(repo);
        finder.addGreen(repo.resolve((IdProvider)descendant));
        finder.addRed(repo.resolve((IdProvider)ancestor));
        return finder.reachesTarget(CancellationChecker.NONE);
    }

    protected final void checkoutBranch(RefName2 branch) throws AppException {
        // Skips the checkout when the branch is already current, so no checkout runs and no output
        // is produced.
        if (!Objects.equal(branch, this.repository.getRepository().getCurrentBranch())) {
            this.repository.getCheckoutOperations().checkout(branch, (ObjectId2)null, false, this.monitor, FailureHandler.NONE);
        }
    }

    /**
     * Returns the remote tracking branch for a local branch
     * or null if it can not be determined.
     */
    protected final RefName2 findRemoteBranch(RefName2 localBranchName) {
        if (localBranchName == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // A fresh RepositoryState is built on every call, so results follow the current
            // configuration. Null is returned when the branch has no tracking entry, the entry has
            // no ref, or that ref has no remote.
            RepositoryState repoState = RepositoryState.fromRepository(this.repository.getRepository(), this.repository.getConfigAccess());
            HasRef trackedBranch = repoState.findAnyBranch(localBranchName);
            if (trackedBranch == null) {
                return null;
            } else {
                RefName2 remoteBranch = trackedBranch.getRef();
                if (remoteBranch == null) {
                    return null;
                } else {
                    return remoteBranch.getRemote() == null ? null : remoteBranch;
                }
            }
        }
    }

    protected final boolean pullRemoteBranch(RefName2 localBranchName, RemoteName originRemoteName) throws AppException {
        if (localBranchName == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (originRemoteName == null) {
            return false;
        } else {
            RefName2 remoteBranchName = this.findRemoteBranch(localBranchName);
            // Pulls only when the tracked branch lives on originRemoteName. The result tells
            // callers whether a pull ran: a null origin, no tracking branch or another tracked
            // remote gives false.
            if (remoteBranchName != null && Objects.equal(remoteBranchName.requireRemote(), originRemoteName)) {
                RemoteName remoteName = remoteBranchName.requireRemote();
                this.repository.getRemoteOperations().pull(remoteName, remoteBranchName, this.monitor, FailureHandler.NONE);
                return true;
            } else {
                return false;
            }
        }
    }

    protected final void fetchRemote(RemoteName remoteName) {
        if (remoteName == null) {
            return;
        }

        this.repository.getRemoteOperations().fetch(remoteName, this.monitor, FailureHandler.NONE);
    }

    protected final void pushBranchToRemote(RefName2 localBranchName, RemoteName remote) throws AppException {
        if (localBranchName == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (remote == null) {
            return;
        }

        RefName2 remoteName = this.findRemoteBranch(localBranchName);
        // If the branch already tracks a branch on this remote, the push goes to that tracked
        // branch, whose name may differ from the local one. Otherwise it goes to a remote branch
        // built from the remote's name and the local branch's short name.
        if (remoteName != null && RemoteName.sameName(remoteName.requireRemote(), remote)) {
            this.repository.getPushOperations().push(remoteName.requireRemote(), buildMergeSteps(localBranchName, remoteName), false, false, this.monitor, FailureHandler.NONE);
        } else {
            this.repository.getPushOperations().push(remote, buildMergeSteps(localBranchName, RefName2.fromRemoteBranch(remote.getName(), localBranchName.getShortName())), false, false, this.monitor, FailureHandler.NONE);
        }
    }

    protected final void pushTag(RefName2 tag, RemoteName remote) throws AppException {
        if (tag == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (remote == null) {
            return;
        }

        // Tags are pushed under the same full ref name on both sides.
        this.repository.getPushOperations().push(remote, Collections.singletonList(RefSpecWrapper.create(tag.getFullRefName(), tag.getFullRefName(), false)), false, false, this.monitor, FailureHandler.NONE);
    }

    protected final void deleteRemoteBranch(RefName2 localBranchName) throws AppException {
        RefName2 remoteBranchName = this.findRemoteBranch(localBranchName);
        if (remoteBranchName == null) {
            return;
        }

        RemoteName remote = remoteBranchName.requireRemote();
        // An empty source in a git push refspec deletes the destination, here the tracked branch
        // on its remote. A branch without tracking is left alone.
        List refSpecs = Collections.singletonList(RefSpecWrapper.create("", RefName2.fromBranch(remoteBranchName.getLocalName()).getFullRefName(), false));
        this.repository.getPushOperations().push(remote, refSpecs, false, false, this.monitor, FailureHandler.NONE);
    }

    protected final Set getBranchSuffixes(String prefix, boolean tags) {
        List refs = new ArrayList<>();
        // Tags use only the first list slot. Branches use the second and third, and from those
        // only refs that are branches or on the git-flow origin are kept. With prefix feature/, a
        // local name feature/login yields login, and the set collapses equal suffixes.
        RefList.collectRefs(tags ? refs : null, tags ? null : refs, tags ? null : refs, this.repository.getRepository().getGitRepository());
        Set suffixes = new HashSet();
        for (CommitRefs commitRefs : (List<CommitRefs>) refs) {
            RefName2 ref = commitRefs.getRef();
            if (!tags && !ref.isBranch() && !GitFlowConfig.isOnOrigin(ref, this.config)) {
                continue;
            }

            String localName = ref.getLocalName();
            if (localName.startsWith(prefix)) {
                suffixes.add(localName.substring(prefix.length()));
            }
        }
        return suffixes;
    }

    /**
     * Asks for confirmation if a tag with the given name exists. Returns null if the check
     * is disabled or the confirmation was declined.
     *
     * @throws CancelledException2 if the confirmation was cancelled
     */
    protected final RefName2 confirmBranch(RefName2 branchName, BooleanCheck confirm, boolean confirmOnlyForTags) throws CancelledException2 {
        if (branchName == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (confirm == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (!confirmOnlyForTags) {
            return null;
        } else {
            if (RefList.listTags(this.repository.getRepository()).contains(branchName)) {
                Boolean answer = confirm.check(branchName);
                if (answer == null) {
                    throw new CancelledException2();
                }

                if (!answer) {
                    return null;
                }
            }

            return branchName;
        }
    }

    protected final void setBranchConfig(RefName2 branch, IdProvider startPoint, String value) throws AppException {
        if (startPoint == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (branch == null) {
            // A null branch means there is nothing to configure. Otherwise the branch's local name
            // is configured with the start point and value.
            return;
        }

        this.repository.getBranchOperations().configure(branch.getLocalName(), startPoint, true, value, this.monitor);
    }

    /**
     * Returns the remote tracked by a set of branches. If this is indefinite,
     * the origin of the repository is returned.
     *
     * @throws AppException if the origin remote of git-flow is not existing
     */
    protected final RemoteName findCommonRemote(RefName2... branches) throws AppException {
        RemoteName remote = null;
        RefName2[] branchArray = branches;

        // Branches without a tracking remote are skipped, and the first tracked remote seen is
        // kept. A second, different remote logs a warning and drops the result. For example, a on
        // origin and b on upstream fall back below, while a on origin and b untracked gives
        // origin.
        for (RefName2 branch : branchArray) {
            RefName2 remoteBranch = this.findRemoteBranch(branch);
            if (remoteBranch != null) {
                RemoteName branchRemote = remoteBranch.requireRemote();
                if (remote == null) {
                    remote = branchRemote;
                } else if (!RemoteName.sameName(remote, branchRemote)) {
                    log.warn("Different tracked remotes are found for branches " + Arrays.asList(branches));
                    remote = null;
                    break;
                }
            }
        }

        if (remote != null) {
            return remote;
        } else {
            // Fallback: with no remotes configured the result is null; otherwise it is the
            // git-flow origin remote, which must exist. This lookup uses GitConfigAccess.DEFAULT
            // rather than the repository's config access used by findRemoteBranch.
            RepositoryState repoState = RepositoryState.fromRepository(this.repository.getRepository(), GitConfigAccess.DEFAULT);
            if (repoState.getRemotes().isEmpty()) {
                return null;
            } else {
                RemoteName originRemote = this.config.getOriginRemote();
                RemoteConfig existingRemote = repoState.findRemote(originRemote);
                if (existingRemote == null) {
                    throw new AppException("Remote '" + originRemote.getName() + "' does not exist.", "The Git-Flow configuration of your repository contains an unknown remote. Reconfigure git-flow to fix this problem.");
                } else {
                    return originRemote;
                }
            }
        }
    }
}
