/*
 * Links a local branch from the RefStore to the sub-repository entry whose id equals its commit
 * id, as RepositoryState.create builds it. It holds both the raw tracking ref and the checked
 * upstream. The upstream is null unless the branch tracks an existing branch or remote ref.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class TrackedBranch implements HasRef {
    private final RefName2 localBranch;
    private final UnbornRef remoteBranch;
    private final RefName2 mergeRef;
    private final CommitInfo commitId;
    private final RefName2 trackingRef;

    public TrackedBranch(@NotNull final RefName2 localBranch, @NotNull final UnbornRef remoteBranch, final RefName2 mergeRef, @NotNull final CommitInfo commitId, @NotNull final RefName2 trackingRef) {
        this.localBranch = localBranch;
        this.remoteBranch = remoteBranch;
        this.mergeRef = mergeRef;
        this.commitId = commitId;
        this.trackingRef = trackingRef;
    }

    @NotNull
    public RefName2 getLocalBranch() {
        return this.localBranch;
    }

    /**
     * @return Upstream ref, or null, if none.
     */
    public RefName2 getRef() {
        return this.mergeRef;
    }

    @Override
    public String toString() {
        // Prints null for the upstream when none was confirmed.
        return this.localBranch + " " + this.mergeRef;
    }

    public CommitInfo getCommitId() {
        return this.commitId;
    }

    public RefName2 getTrackingRef() {
        return this.trackingRef;
    }

    @NotNull
    public UnbornRef getRemoteBranch() {
        return this.remoteBranch;
    }
}
