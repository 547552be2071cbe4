/*
 * Loads and saves one Persistable settings object in an XML settings file through SettingsStore,
 * turning read failures into a null result instead of an exception.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SettingsFileIO {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.settings");

    private SettingsFileIO() {
    }

    @Nullable
    static Persistable read(@NotNull File file, @NotNull ConfigMapping mapping, @NotNull Set<File> resetFiles) {
        try {
            // A cast failure, a type or value error and a corrupt file all log an error and add
            // the file to resetFiles; a missing file only logs at debug; each of these paths
            // returns null.
            return (Persistable) SettingsStore.read(SettingsStore.forFile(file), mapping, ReadOptions.defaults());
        } catch (ClassCastException e) {
            SettingsErrorReporter.report(e, file, LOG, resetFiles);
        } catch (SettingsException e) {
            SettingsErrorReporter.report(e, file, LOG, resetFiles);
        } catch (CorruptSettingsException e) {
            SettingsErrorReporter.report(e, file, LOG, resetFiles);
        } catch (FileNotFoundException e) {
            SettingsErrorReporter.report(e, file, LOG);
        }
        return null;
    }

    static void write(@NotNull Persistable settings, @NotNull String name, @NotNull ConfigMapping mapping, @NotNull File file) throws IOException {
        try {
            // Always written as UTF-8; a SettingsException from wrapping is rethrown as
            // IOException with the cause kept.
            SettingsStore.write(SettingsStore.wrap(settings, name, mapping), file, "UTF-8");
        } catch (SettingsException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
