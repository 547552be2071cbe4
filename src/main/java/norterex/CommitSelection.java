package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commits selected in a commit list; the head is the first of them. */
public final class CommitSelection {
    @NotNull
    private final List<OutgoingCommit> commits;

    public CommitSelection(@NotNull List<OutgoingCommit> commits) {
        this.commits = new ArrayList<>(commits);
    }

    public boolean isValid() {
        return commits.size() == 1;
    }

    @Nullable
    public OutgoingCommit getHead() {
        return commits.isEmpty() ? null : commits.get(0);
    }

    @Nullable
    public OutgoingCommit getCommit() {
        return isValid() ? commits.get(0) : null;
    }
}
