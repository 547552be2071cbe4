/*
 * Ordered list of external editor tools with every method synchronized, persisted as a count
 * followed by one object entry per tool.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ToolList implements Iterable<ExternalEditorTool>, Persistable {

    private final List<ExternalEditorTool> tools = new ArrayList<>();

    @NotNull
    @Override
    public synchronized Iterator<ExternalEditorTool> iterator() {
        // Iterates over a copy, so callers can loop while other threads add tools without a
        // concurrent modification error.
        return new ArrayList<>(tools).iterator();
    }

    public synchronized void add(int index, @NotNull ExternalEditorTool tool) {
        tools.add(index, tool);
    }

    public synchronized void add(@NotNull ExternalEditorTool tool) {
        tools.add(tool);
    }

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) throws SettingsException {
        // Keys are "count", then "tool-0", "tool-1" and so on; readSettings reads back exactly
        // this layout.
        writer.writeString("count", String.valueOf(tools.size()));
        for (int i = 0; i < tools.size(); i++) {
            writer.writeObject("tool-" + i, tools.get(i));
        }
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        // Cleared first, so a failing read leaves the list empty.
        tools.clear();
        final int count;
        try {
            // A missing count defaults to 0, giving an empty list; a non-numeric one is reported
            // as a SettingsException.
            count = Integer.parseInt(reader.readString("count", "0"));
        } catch (NumberFormatException e) {
            throw new SettingsException("invalid tool count", e);
        }
        for (int i = 0; i < count; i++) {
            // Entries that read back as null are skipped, so the list may end up shorter than the
            // stored count.
            final ExternalEditorTool tool = (ExternalEditorTool) reader.readObject("tool-" + i, null);
            if (tool != null) {
                tools.add(tool);
            }
        }
    }
}
