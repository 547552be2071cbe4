package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ToolbarConfig implements Persistable {

    private final List<String> actions = new ArrayList<>();

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) {
        writer.writeStrings("actions", actions);
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        actions.clear();
        reader.readStrings("actions", actions);
    }
}
