/*
 * Immutable holder of a selected revision's commit id, built from a RevisionItem through the of
 * factory; only the id is kept, not the item itself.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RevisionHolder {
    @NotNull
    private final ObjectId2 commitId;

    @NotNull
    public static RevisionHolder of(@NotNull RevisionItem target) {
        RevisionHolder holder = new RevisionHolder(target.getCommitId());
        return holder;
    }

    private RevisionHolder(@NotNull ObjectId2 commitId) {
        this.commitId = commitId;
    }

    @NotNull
    public ObjectId2 getCommitId() {
        return this.commitId;
    }
}
