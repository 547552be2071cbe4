package norterex;

import org.jetbrains.annotations.NotNull;

/** The log of a repository from which a commit (e.g. its message) may be chosen. */
public final class RemoteLog {
    @NotNull
    private final RepositoryEntry2 entry;

    private RemoteLog(@NotNull RepositoryEntry2 entry) {
        this.entry = entry;
    }

    @NotNull
    public static RemoteLog of(@NotNull RepositoryEntry2 entry) {
        return new RemoteLog(entry);
    }

    @NotNull
    public RepositoryEntry2 getEntry() {
        return entry;
    }
}
