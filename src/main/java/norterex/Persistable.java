/*
 * Writes its state to settings and reads it back; either call may throw SettingsException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface Persistable {

    void writeSettings(@NotNull SettingsWriter writer) throws SettingsException;

    void readSettings(@NotNull SettingsReader reader) throws SettingsException;
}
