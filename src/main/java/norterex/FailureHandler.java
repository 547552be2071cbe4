/*
 * A sink for status messages and progress with two abstract methods. The default methods are
 * aliases that forward to setMessage or setProgress. NONE ignores everything, and DEFAULT and
 * SILENT refer to that same instance.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface FailureHandler {

    FailureHandler NONE = new FailureHandler() {
        @Override
        public void setMessage(@Nullable String message) {
        }

        @Override
        public void setProgress(long workDone, long workTodo) {
        }
    };
    FailureHandler DEFAULT = NONE;
    FailureHandler SILENT = NONE;

    void setMessage(@Nullable String message);

    void setProgress(long workDone, long workTodo);

    default void message(@Nullable String message) {
        setMessage(message);
    }

    default void report(@Nullable String message) {
        setMessage(message);
    }

    default void setStatus(@Nullable String message) {
        setMessage(message);
    }

    /**
     * The int values widen to long, so reportProgress(3, 10) ends up as setProgress(3L, 10L).
     */
    default void reportProgress(int workDone, int workTodo) {
        setProgress(workDone, workTodo);
    }

    default void report(long workDone, long workTodo) {
        setProgress(workDone, workTodo);
    }
}
