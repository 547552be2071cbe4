package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class UiConfig implements Persistable {

    private UiLayout layout = new UiLayout();
    private ToolbarConfig toolbar = new ToolbarConfig();

    @NotNull
    public static UiConfig load(@NotNull File file, @NotNull Set<File> resetFiles) {
        final Persistable settings = SettingsFileIO.read(file, createMapping(), resetFiles);
        return settings instanceof UiConfig ? (UiConfig) settings : new UiConfig();
    }

    public void save(@NotNull File file) throws IOException {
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

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) throws SettingsException {
        writer.writeObject("layout", layout);
        writer.writeObject("toolbar", toolbar);
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        final UiLayout readLayout = (UiLayout) reader.readObject("layout", layout);
        final ToolbarConfig readToolbar = (ToolbarConfig) reader.readObject("toolbar", toolbar);
        layout = readLayout != null ? readLayout : new UiLayout();
        toolbar = readToolbar != null ? readToolbar : new ToolbarConfig();
    }
}
