/*
 * A Persistable with nothing to store: writing and reading settings both leave the writer and
 * reader untouched.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CleanupSettings implements Persistable {

    @Override
    public void writeSettings(@NotNull SettingsWriter writer) {
    }

    @Override
    public void readSettings(@NotNull SettingsReader reader) {
    }
}
