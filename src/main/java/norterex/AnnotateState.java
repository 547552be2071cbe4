package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The file shown in a blame window and the revision selected in it. */
public final class AnnotateState implements Entry {
    @NotNull
    private final FilePath filePath;
    @Nullable
    private CommitRefAdapter revision;

    public AnnotateState(@NotNull FilePath filePath) {
        this.filePath = filePath;
    }

    @NotNull
    public FilePath getFilePath() {
        return filePath;
    }

    @Nullable
    public CommitRefAdapter getRevision() {
        return revision;
    }

    public void setRevision(@Nullable CommitRefAdapter revision) {
        this.revision = revision;
    }
}
