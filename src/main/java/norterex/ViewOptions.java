/*
 * Holds six file-view flags with getters and setters, and persists them through SettingsWriter and
 * SettingsReader. A new instance shows files recursively, shows all files and shows unversioned
 * files; it hides unchanged, assumed-unchanged and ignored files. readSettings reads each key with
 * the current field as its fallback, so a missing key leaves that flag as it was. Both persistence
 * methods cover five flags under the field names as keys.
 */
package norterex;

public final class ViewOptions implements Persistable {

    private boolean viewRecursive;
    /**
     * viewAllFiles is neither written nor read, so after readSettings it keeps whatever value the
     * object already had.
     */
    private boolean viewAllFiles;
    private boolean viewUnversionedFiles;
    private boolean viewUnchangedFiles;
    private boolean viewUnchangedAssumed;
    private boolean viewIgnoredFiles;

    public ViewOptions() {
        this.viewRecursive = true;
        this.viewAllFiles = true;
        this.viewUnversionedFiles = true;
        this.viewUnchangedFiles = false;
        this.viewUnchangedAssumed = false;
        this.viewIgnoredFiles = false;
    }

    public boolean getViewRecursive() {
        return this.viewRecursive;
    }

    public void setViewRecursive(boolean recursive) {
        this.viewRecursive = recursive;
    }

    public boolean getViewIgnoredFiles() {
        return this.viewIgnoredFiles;
    }

    public void setViewIgnoredFiles(boolean ignored) {
        this.viewIgnoredFiles = ignored;
    }

    public boolean getViewAllFiles() {
        return this.viewAllFiles;
    }

    public void setViewAllFiles(boolean allFiles) {
        this.viewAllFiles = allFiles;
    }

    public boolean getViewUnversionedFiles() {
        return this.viewUnversionedFiles;
    }

    public void setViewUnversionedFiles(boolean unversioned) {
        this.viewUnversionedFiles = unversioned;
    }

    public boolean getViewUnchangedFiles() {
        return this.viewUnchangedFiles;
    }

    public void setViewUnchangedFiles(boolean unchanged) {
        this.viewUnchangedFiles = unchanged;
    }

    public boolean getViewUnchangedAssumed() {
        return this.viewUnchangedAssumed;
    }

    public void setViewUnchangedAssumed(boolean assumed) {
        this.viewUnchangedAssumed = assumed;
    }

    @Override
    public void writeSettings(SettingsWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Writes the five flags in a fixed order; readSettings reads them by key.
        writer.writeBoolean("viewRecursive", this.viewRecursive);
        writer.writeBoolean("viewIgnoredFiles", this.viewIgnoredFiles);
        writer.writeBoolean("viewUnversionedFiles", this.viewUnversionedFiles);
        writer.writeBoolean("viewUnchangedFiles", this.viewUnchangedFiles);
        writer.writeBoolean("viewUnchangedAssumed", this.viewUnchangedAssumed);
    }

    @Override
    public void readSettings(SettingsReader reader) throws SettingsException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Each fallback is the current value, so a fresh instance reading data without
        // viewIgnoredFiles keeps that flag false, its constructor default.
        this.viewRecursive = reader.readBoolean("viewRecursive", this.viewRecursive);
        this.viewIgnoredFiles = reader.readBoolean("viewIgnoredFiles", this.viewIgnoredFiles);
        this.viewUnversionedFiles = reader.readBoolean("viewUnversionedFiles", this.viewUnversionedFiles);
        this.viewUnchangedFiles = reader.readBoolean("viewUnchangedFiles", this.viewUnchangedFiles);
        this.viewUnchangedAssumed = reader.readBoolean("viewUnchangedAssumed", this.viewUnchangedAssumed);
    }
}
