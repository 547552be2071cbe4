package norterex;

import org.jetbrains.annotations.NotNull;

/** Reads the content of repository files: their text format and a revision's content. */
public interface ContentLoader {
    @NotNull
    TextFormat loadTextFormat(@NotNull RepositoryEntry2 file, boolean fromIndex) throws AppException;

    /**
     * faultOnMissing chooses how a missing revision is handled.
     */
    LoadedContent load(@NotNull RepositoryEntry2 revision, boolean faultOnMissing);
}
