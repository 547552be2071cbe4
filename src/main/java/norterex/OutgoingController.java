package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Drives the outgoing commits view: what it shows and the reordering of its commits. */
public interface OutgoingController {

    interface View {
        @NotNull
        List<OutgoingCommit> getCommits();
    }

    @NotNull
    View getView();

    void applyState(@NotNull Location branch, @NotNull ObjectId2 commitId, @NotNull ObjectId2 targetId, boolean before,
                    @NotNull OutgoingCommit commit, @Nullable OutgoingCommit target, @NotNull TaskInfo info);
}
