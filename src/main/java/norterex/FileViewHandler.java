/*
 * Declares entry points for showing a file view and for starting file, log and commit tasks.
 * showFileView returns a boolean and reports through a FailureHandler; the other five methods
 * return nothing and take a ModelConsumer for tasks and a Callback.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileViewHandler {
    boolean showFileView(@NotNull String path, @NotNull OpenTarget target, @NotNull FailureHandler failureHandler);

    void startFileCommand(@NotNull File file, @NotNull ModelConsumer tasks, @NotNull Callback callback);

    void startFileView(@NotNull File file, @NotNull ModelConsumer tasks, @NotNull Callback callback);

    void open(@NotNull RepositoryEntry2 location, @NotNull LogScope scope, boolean coupled, boolean sync, VcsType expectedType, @NotNull ModelConsumer tasks, @NotNull Callback callback);

    void startLogTask(@NotNull RepositoryEntry2 location, @NotNull RefPair range, @NotNull ModelConsumer tasks, @NotNull Callback callback);

    void execute(@NotNull RepositoryEntry2 location, @Nullable ObjectId2 commit, @NotNull ModelConsumer tasks, @NotNull Callback callback);
}
