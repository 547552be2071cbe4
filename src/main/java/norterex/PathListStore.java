/*
 * Saves a collection of files under one settings key as a list of absolute path strings, and loads
 * such a list back as File objects added to a given collection; both calls must use the same key.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Stores a list of files in the settings as their absolute paths. */
final class PathListStore {
  private PathListStore() {
  }

  public static void save(@NotNull SettingsWriter writer, @NotNull String key, @NotNull Collection<File> files) {
    final List<String> paths = new ArrayList<String>(files.size());
    for (File file : files) {
      // Absolute paths keep the stored value independent of the working directory at load time.
      paths.add(file.getAbsolutePath());
    }
    writer.writeStrings(key, paths);
  }

  /**
   * Adds to files without clearing it first, so entries already in the collection stay.
   */
  public static void load(@NotNull SettingsReader reader, @NotNull String key, @NotNull Collection<File> files) throws SettingsException {
    final List<String> paths = new ArrayList<String>();
    reader.readStrings(key, paths);
    for (String path : paths) {
      files.add(new File(path));
    }
  }
}
