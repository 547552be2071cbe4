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
    private final boolean editable;

    public OutgoingCommit(@NotNull ObjectId2 id, @NotNull Location branch, @NotNull String message, boolean editable) {
        this.id = id;
        this.branch = branch;
        this.message = message;
        this.editable = editable;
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

    /** Whether the commit can be rewritten (moved, edited): it is no merge. CommitMoveHandler asks it under this name. */
    public boolean isMerge() {
        return editable;
    }
}
