package norterex;

import org.jetbrains.annotations.Nullable;

/** Two commits (or revisions) a line action works on, e.g. a revision and the one to compare it with. */
public final class CommitPair {
    @Nullable
    private final Object first;
    @Nullable
    private final Object second;

    public CommitPair(@Nullable Object first, @Nullable Object second) {
        this.first = first;
        this.second = second;
    }

    @Nullable
    public Object getFirst() {
        return first;
    }

    @Nullable
    public Object getSecond() {
        return second;
    }
}
