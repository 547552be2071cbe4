/*
 * Holds the preferences for opening projects and writes and reads them through the settings writer
 * and reader under two fixed keys. openInNewWindow stays null until it is set or read, and
 * createDefault turns openLastProject on.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OpenSettings implements Persistable {

    /**
     * Null means no choice has been stored yet, which is why it is written and read as a nullable
     * boolean.
     */
    private Boolean openInNewWindow;
    private boolean openLastProject;

    @NotNull
    public static OpenSettings createDefault() {
        final OpenSettings settings = new OpenSettings();
        settings.openLastProject = true;
        return settings;
    }

    @Nullable
    public Boolean getOpenInNewWindow() {
        return openInNewWindow;
    }

    public boolean isOpenLastProject() {
        return openLastProject;
    }

    @Override
    public void writeSettings(@NotNull SettingsWriter writer) {
        writer.writeNullableBoolean("openInNewWindow", openInNewWindow);
        writer.writeBoolean("openLastProject", openLastProject);
    }

    @Override
    public void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        openInNewWindow = reader.readNullableBoolean("openInNewWindow", openInNewWindow);
        openLastProject = reader.readBoolean("openLastProject", openLastProject);
    }
}
