/*
 * Plugs the commit configuration into settings persistence, but reads and writes nothing, so there
 * is no stored state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CommitSettings implements Persistable, CommitConfiguration {

    @Override
    public void writeSettings(@NotNull SettingsWriter writer) {
    }

    @Override
    public void readSettings(@NotNull SettingsReader reader) {
    }
}
