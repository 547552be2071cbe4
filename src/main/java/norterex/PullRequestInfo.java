/*
 * Immutable holder for a pull request's rebase and merge flags, its remote set, remote name and
 * branch name.
 */
package norterex;

import java.util.Set;

class PullRequestInfo {

    /**
     * The flags and values are stored as passed; nothing is validated.
     */
    private final boolean rebaseEnabled;
    private final boolean mergeEnabled;
    /**
     * The set is kept as the caller's reference, not copied.
     */
    private final Set remotes;
    private final String remoteName;
    private final String branchName;

    public PullRequestInfo(
            boolean rebaseEnabled,
            boolean mergeEnabled,
            Set remotes,
            String remoteName,
            String branchName) {
        this.rebaseEnabled = rebaseEnabled;
        this.mergeEnabled = mergeEnabled;
        this.remotes = remotes;
        this.remoteName = remoteName;
        this.branchName = branchName;
    }

    public boolean getRebaseEnabled() {
        return rebaseEnabled;
    }

    public boolean getMergeEnabled() {
        return mergeEnabled;
    }

    public Set getRemotes() {
        return remotes;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public String getBranchName() {
        return branchName;
    }
}
