/*
 * Persisted list of toolbar action names, guarded by its own lock and written as one string list.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ToolbarConfig implements Persistable {

    private final List<String> actions = new ArrayList<>();

    @NotNull
    public synchronized List<String> getActions() {
        // Returns a copy, so callers can change the stored list only through setActions.
        return new ArrayList<>(actions);
    }

    public synchronized void setActions(@NotNull List<String> ids) {
        actions.clear();
        actions.addAll(ids);
    }

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) {
        writer.writeStrings("actions", actions);
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        // Cleared first, so the values read replace the old list instead of being appended.
        actions.clear();
        reader.readStrings("actions", actions);
    }
}
