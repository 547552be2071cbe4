/*
 * Keeps an insertion-ordered map from action names to key strokes, guarded by the object's lock,
 * and registers it under "ViewAccelerators". writeSettings stores the names as the "actions" list
 * and each stroke under "action-" plus its name. readSettings reads that list back and each stroke
 * by the same key, so the order of actions survives.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.KeyStroke;

public final class ViewContext implements Persistable {

    private final Map<String, KeyStroke> accelerators = new LinkedHashMap<>();

    public static void configure(@NotNull ConfigBuilder builder) {
        builder.register("ViewAccelerators", ViewContext.class, ViewContext::new);
    }

    @NotNull
    public synchronized Map<String, KeyStroke> getEntries() {
        // Returns a copy, so callers cannot change the map or see later changes.
        return new LinkedHashMap<>(accelerators);
    }

    public synchronized void setEntries(@NotNull Map<String, KeyStroke> entries) {
        accelerators.clear();
        accelerators.putAll(entries);
    }

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) throws SettingsException {
        writer.writeStrings("actions", new ArrayList<>(accelerators.keySet()));
        for (final Map.Entry<String, KeyStroke> entry : accelerators.entrySet()) {
            KeyStroke.write("action-" + entry.getKey(), entry.getValue(), writer);
        }
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        final List<String> actions = new ArrayList<>();
        reader.readStrings("actions", actions);
        // Cleared only after the list was read, so stale entries never survive a read.
        accelerators.clear();
        for (final String action : actions) {
            accelerators.put(action, KeyStroke.read("action-" + action, reader));
        }
    }
}
