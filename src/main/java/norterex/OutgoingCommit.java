package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit of a branch that is not pushed yet, as the outgoing view lists it. */
public final class OutgoingCommit {
    @NotNull
    private final ObjectId2 id;
    @NotNull
    private final Location branch;
    @NotNull
    private final String message;
    private final boolean merge;

    public OutgoingCommit(@NotNull ObjectId2 id, @NotNull Location branch, @NotNull String message, boolean merge) {
        this.id = id;
        this.branch = branch;
        this.message = message;
        this.merge = merge;
    }

    @NotNull
    public ObjectId2 getId() {
        return id;
    }

    @NotNull
    public Location getBranch() {
        return branch;
    }

    @NotNull
    public String getMessage() {
        return message;
    }

    public boolean isMerge() {
        return merge;
    }
}
