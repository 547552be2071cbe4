/*
 * Registers change sources against directories, each with a file provider. It also refreshes a
 * directory for a source, unregisters sources and hands out snapshots.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface ChangeRegistry {

    void register(@NotNull ChangeSource listener, @NotNull File directory, @NotNull FileProvider trigger);

    void addWatcher(@NotNull ChangeSource listener, @NotNull File directory, @NotNull FileProvider trigger);

    void refresh(@NotNull ChangeSource listener, @NotNull File directory);

    void unregister(@NotNull ChangeSource listener);

    @NotNull
    ChangeSnapshot snapshot();
}
