/*
 * Holds one line's bytes with two revision slots, both null until set; the revision has a getter,
 * while the origin shows up only in toString.
 */
package norterex;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Line {
    @NotNull
    private final byte[] content;
    @Nullable
    private CommitRefAdapter revision;
    @Nullable
    private CommitRefAdapter origin;

    public Line(@NotNull byte[] content) {
        this.content = content;
    }

    /**
     * Equality here is by bytes alone and ignores both revisions.
     */
    public static boolean isSameLine(@NotNull Line line1, @NotNull Line line2) {
        return Arrays.equals(line1.content, line2.content);
    }

    @NotNull
    public byte[] getContent() {
        return content;
    }

    @Nullable
    public CommitRefAdapter getRevision() {
        return revision;
    }

    public void setRevision(@Nullable CommitRefAdapter revision) {
        this.revision = revision;
    }

    public void setOrigin(@Nullable CommitRefAdapter origin) {
        this.origin = origin;
    }

    @Override
    public String toString() {
        // The bytes are decoded with the platform default charset.
        return "Line[" + new String(content) + (origin != null ? ", from " + origin : "") + "]";
    }
}
