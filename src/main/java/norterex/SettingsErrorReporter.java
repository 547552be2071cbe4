/*
 * Logs settings-file read failures: a broken file is logged as an error and added to the caller's
 * set of files to reset, while a missing file only gets a debug line.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SettingsErrorReporter {

    private SettingsErrorReporter() {
    }

    @SuppressWarnings("unchecked")
    public static void report(@NotNull Exception e, @NotNull File file, @NotNull Logger2 log, @NotNull Set errors) {
        log.error("could not read " + file + ", using defaults: " + e.getMessage(), e);
        errors.add(file);
    }

    public static void report(@NotNull FileNotFoundException e, @NotNull File file, @NotNull Logger2 log) {
        log.debug(file + " does not exist yet, using defaults");
    }
}
