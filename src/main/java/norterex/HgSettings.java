/*
 * Holds the configured hg executable file, persisted under the key executable. Every read, write
 * and accessor is synchronized on the instance, so settings I/O and changes do not interleave.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HgSettings implements Persistable {

    private final MacroResolver macros;
    private File executable;

    public HgSettings(@NotNull MacroResolver macros) {
        this.macros = macros;
    }

    @Nullable
    public synchronized File getExecutable() {
        return executable;
    }

    public synchronized void setExecutable(@Nullable File executable) {
        this.executable = executable;
    }

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) {
        SettingsFiles.writeFile(writer, "executable", executable);
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        // A missing key reads as null, which leaves no executable configured.
        final String path = reader.readString("executable", null);
        // The stored path goes through the macro resolver before becoming a File, so any macros in
        // it are expanded when settings are read.
        executable = path != null ? new File(macros.resolve(path)) : null;
    }
}
