/*
 * Wraps a list of lines, held by reference rather than copied, with a fallback revision; get
 * throws for an index outside 0..size-1, as the list does.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class LineList {
    @NotNull
    private final CommitRefAdapter defaultRevision;
    @NotNull
    private final List<Line> lines;

    public LineList(@NotNull CommitRefAdapter defaultRevision, @NotNull List<Line> lines) {
        this.defaultRevision = defaultRevision;
        this.lines = lines;
    }

    public int size() {
        return lines.size();
    }

    @NotNull
    public Line get(int index) {
        return lines.get(index);
    }

    @NotNull
    public CommitRefAdapter getDefaultRevision() {
        return defaultRevision;
    }
}
