/*
 * Maps a sub-task's progress onto the slice from start to end of a parent scale that runs to
 * total, and passes messages through unchanged. subProgress takes slice index..index+1 out of
 * count.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubProgress implements FailureHandler {

    private final FailureHandler parent;
    private final long start;
    private final long end;
    private final long total;

    private SubProgress(@NotNull FailureHandler parent, long start, long end, long total) {
        this.parent = parent;
        this.start = start;
        this.end = end;
        this.total = total;
    }

    @NotNull
    public static FailureHandler create(@NotNull FailureHandler parent, long start, long end, long total) {
        return new SubProgress(parent, start, end, total);
    }

    @NotNull
    public static FailureHandler subProgress(@NotNull FailureHandler parent, long index, long count) {
        return create(parent, index, index + 1, count);
    }

    @Override
    public void setMessage(@Nullable String message) {
        parent.setMessage(message);
    }

    @Override
    public void setProgress(long workDone, long workTodo) {
        final long range = end - start;
        // workDone is capped at workTodo, so the value never passes end, and a non-positive
        // workTodo reports start. Slice 20..40 of 100 with 50 of 100 done gives 20 + 20*50/100 =
        // 30.
        final long done = workTodo <= 0 ? start : start + range * Math.min(workDone, workTodo) / workTodo;
        parent.setProgress(done, total);
    }
}
