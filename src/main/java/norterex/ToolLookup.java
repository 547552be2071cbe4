/*
 * Holds the configured external tools and reads and writes them as a settings file. load and save
 * build the same type mapping, which ties each stored type name to its class and constructor.
 * addEditor adds an editor tool for a command unless a tool with that command already exists.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ToolLookup implements Persistable {

    private ToolList tools = new ToolList();

    @NotNull
    public static ToolLookup load(@NotNull File file, @NotNull Set<File> resetFiles) {
        final Persistable settings = SettingsFileIO.read(file, createMapping(), resetFiles);
        // If the file does not read back as a ToolLookup, an empty one is returned instead.
        return settings instanceof ToolLookup ? (ToolLookup) settings : new ToolLookup();
    }

    public void save(@NotNull File file) throws IOException {
        SettingsFileIO.write(this, "Tools", createMapping(), file);
    }

    @NotNull
    private static ConfigMapping createMapping() {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.register("Tools", ToolLookup.class, ToolLookup::new);
        builder.register("ToolList", ToolList.class, ToolList::new);
        builder.register("ExternalEditorTool", ExternalEditorTool.class, ExternalEditorTool::new);
        builder.register("ExternalTool", ExternalTool.class, ExternalTool::new);
        return builder;
    }

    @NotNull
    public synchronized ToolList getTools() {
        return tools;
    }

    public synchronized void addEditor(@Nullable String command, @Nullable String arguments) {
        if (command == null) {
            return;
        }
        // Returns early when a tool already uses the same command, so repeated calls do not add
        // duplicates.
        for (final ExternalEditorTool tool : tools) {
            if (command.equals(tool.getFileStarter().getCommand())) {
                return;
            }
        }
        final ExternalEditorTool tool = new ExternalEditorTool();
        tool.setName("Git Editor");
        tool.setUseForOpen(false);
        tool.setFilePattern("*");
        tool.setForFilesNotDirectories(true);
        tool.getFileStarter().setCommand(command);
        // Parameters are the given arguments, if any, followed by a space and the file path
        // placeholder; with null arguments only the placeholder remains.
        tool.getFileStarter().setParameters((arguments != null ? arguments + " " : "") + ExternalEditorTool.FILE_PATH.getPlaceholder());
        tools.add(tool);
    }

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) throws SettingsException {
        writer.writeObject("tools", tools);
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        // The current list is passed as the default, and a null result still becomes an empty
        // list, so tools is never null.
        final ToolList readTools = (ToolList) reader.readObject("tools", tools);
        tools = readTools != null ? readTools : new ToolList();
    }
}
