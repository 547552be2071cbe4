/*
 * Holds the UI layout and two toolbar configurations and saves them to, or loads them from, a
 * settings file through SettingsFileIO. The mapping built by createMapping ties the names in the
 * file (UiConfig, Layout, Toolbar) to classes and constructors, and each call builds it anew. load
 * falls back to a new default instance when the file yields anything else. The three fields are
 * read and written under the instance lock, and readSettings puts a new default in place of any
 * value the file lacks.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class UiConfig implements Persistable {

    private UiLayout layout = new UiLayout();
    private ToolbarConfig toolbar = new ToolbarConfig();
    private ToolbarConfig logToolbar = new ToolbarConfig();

    @NotNull
    public static UiConfig load(@NotNull File file, @NotNull Set<File> resetFiles) {
        final Persistable settings = SettingsFileIO.read(file, createMapping(), resetFiles);
        // Any other result, null included, yields defaults instead of an error.
        return settings instanceof UiConfig ? (UiConfig) settings : new UiConfig();
    }

    public void save(@NotNull File file) throws IOException {
        // The root name matches the one registered for UiConfig in createMapping.
        SettingsFileIO.write(this, "UiConfig", createMapping(), file);
    }

    @NotNull
    private static ConfigMapping createMapping() {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.register("UiConfig", UiConfig.class, UiConfig::new);
        builder.register("Layout", UiLayout.class, UiLayout::new);
        builder.register("Toolbar", ToolbarConfig.class, ToolbarConfig::new);
        return builder;
    }

    @NotNull
    public synchronized UiLayout getLayout() {
        return layout;
    }

    @NotNull
    public synchronized ToolbarConfig getToolbar() {
        return toolbar;
    }

    @NotNull
    public synchronized ToolbarConfig getLogToolbar() {
        return logToolbar;
    }

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) throws SettingsException {
        writer.writeObject("layout", layout);
        writer.writeObject("toolbar", toolbar);
        writer.writeObject("logToolbar", logToolbar);
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        // The current values go to readObject as its second argument; null results are replaced
        // with new defaults below.
        final UiLayout readLayout = (UiLayout) reader.readObject("layout", layout);
        final ToolbarConfig readToolbar = (ToolbarConfig) reader.readObject("toolbar", toolbar);
        final ToolbarConfig readLogToolbar = (ToolbarConfig) reader.readObject("logToolbar", logToolbar);
        layout = readLayout != null ? readLayout : new UiLayout();
        toolbar = readToolbar != null ? readToolbar : new ToolbarConfig();
        logToolbar = readLogToolbar != null ? readLogToolbar : new ToolbarConfig();
    }
}
