/*
 * Runs tasks handed to submit(). execute() is only another name for submit().
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ClientFactory {
    void submit(@NotNull Runnable task);

    default void execute(@NotNull Runnable task) {
        submit(task);
    }
}
