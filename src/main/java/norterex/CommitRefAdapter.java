/*
 * Presents a plain commit as a CommitRef. Identity, hash and text all come from the commit id,
 * while the ref-related queries report a detached commit: no ref, not HEAD, not a branch, remote
 * or tag, and not linked.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class CommitRefAdapter implements CommitRef {
    private final CommitInfo2 commitInfo;

    public CommitRefAdapter(@NotNull CommitInfo2 commitInfo) {
        this.commitInfo = commitInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CommitRefAdapter)) {
            return false;
        }
        final CommitInfo2 commitInfo = ((CommitRefAdapter) o).commitInfo;
        return this.commitInfo.getCommitId().equals(commitInfo.getCommitId());
    }

    @Override
    public int hashCode() {
        return this.commitInfo.getCommitId().hashCode();
    }

    @Override
    public String toString() {
        return this.commitInfo.getCommitId().toString();
    }

    public ObjectId2 getObjectId() {
        return this.commitInfo.getCommitId();
    }

    public String getMessage() {
        return this.commitInfo.getCommitMessage();
    }

    public Date getDate() {
        return this.commitInfo.getAuthorDate();
    }

    public boolean isLinked() {
        return false;
    }

    public String getAuthor() {
        return this.commitInfo.getAuthorName();
    }

    @NotNull
    public String getName() {
        // The short display name is the abbreviated id, while getFullName gives the full id value.
        return ObjectIds.abbreviate(this.commitInfo.getCommitId());
    }

    @NotNull
    public String getFullName() {
        return this.commitInfo.getCommitId().getValue();
    }

    public RefName2 getRef() {
        return null;
    }

    public boolean isHead() {
        return false;
    }

    public boolean isLocalBranch() {
        return false;
    }

    public boolean isRemote() {
        return false;
    }

    public boolean isTag() {
        return false;
    }

    public RefName toRefName() {
        return null;
    }

    @NotNull
    public ObjectId2 getRequiredObjectId() {
        ObjectId2 commitId = this.commitInfo.getCommitId();
        if (commitId == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return commitId;
    }
}
