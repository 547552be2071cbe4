package norterex;

import org.jetbrains.annotations.NotNull;

/** Receives the file chosen in a file list, e.g. to show its changes. */
public interface ChangeSink {
    void accept(@NotNull RepositoryEntry2 entry);
}
