/*
 * Persists an ordered list of perspective names under the key perspectives; readSettings clears
 * the list first, so reading replaces it rather than appending to it.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class UiLayout implements Persistable {

    private final List<String> perspectives = new ArrayList<>();

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) {
        writer.writeStrings("perspectives", perspectives);
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        perspectives.clear();
        reader.readStrings("perspectives", perspectives);
    }
}
