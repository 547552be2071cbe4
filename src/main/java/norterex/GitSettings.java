/*
 * Holds the configured Git executable and asks that executable for core.editor. The executable is
 * persisted under the key "executable", with macros resolved when it is read back. The getter, the
 * setter and both persistence methods synchronize on the instance. getEditor reads the executable
 * once and then runs git outside the lock.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitSettings implements Persistable {

    private final MacroResolver macros;
    private File executable;

    public GitSettings(@NotNull MacroResolver macros) {
        this.macros = macros;
    }

    @Nullable
    public synchronized File getExecutable() {
        return executable;
    }

    public synchronized void setExecutable(@Nullable File executable) {
        this.executable = executable;
    }

    @NotNull
    public GitEditorSettings getEditor() {
        final File git = getExecutable();
        // Without an executable, and on every failure below, the result is editor settings with
        // both values null.
        if (git == null) {
            return new GitEditorSettings(null, null);
        }
        try {
            // stderr is merged into stdout and all output is read before waiting, so the child
            // can't block on a full pipe. git exits non-zero when core.editor is not set.
            final Process process = new ProcessBuilder(git.getAbsolutePath(), "config", "--get", "core.editor").redirectErrorStream(true).start();
            final String value;
            try (InputStream input = process.getInputStream()) {
                value = new String(input.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            return process.waitFor() == 0 ? GitEditorSettings.parse(value) : new GitEditorSettings(null, null);
        } catch (IOException e) {
            return new GitEditorSettings(null, null);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so that callers can still see the interrupt.
            Thread.currentThread().interrupt();
            return new GitEditorSettings(null, null);
        }
    }

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) {
        SettingsFiles.writeFile(writer, "executable", executable);
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        final String path = reader.readString("executable", null);
        // A missing entry clears the executable; a stored path goes through macro resolution
        // first.
        executable = path != null ? new File(macros.resolve(path)) : null;
    }
}
