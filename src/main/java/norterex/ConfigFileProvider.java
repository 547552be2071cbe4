/*
 * Supplies the settings file inside a fixed directory, building it on every call from the
 * directory and the file name in AppConstants.SETTINGS_FILE.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

final class ConfigFileProvider implements FileProvider {
  @NotNull
  final File directory;

  ConfigFileProvider(File file) {
    this.directory = file;
  }

  public File getFile() {
    final File file = new File(directory, AppConstants.SETTINGS_FILE.getFileName());
    if (file == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return file;
  }
}
