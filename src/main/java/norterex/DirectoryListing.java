/*
 * Keeps the children of one directory as file system entries keyed by name, in insertion order.
 * Names match exactly, or ignoring case on a case-insensitive file system. put drops any entry
 * whose name matches the new one, so the listing holds one entry per name under that matching
 * rule.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.miratra.dvcs.core.status.FileSystemEntry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The children of one directory, by name, from the index and from the file system. */
final class DirectoryListing {
  private final CaseSensitivity caseSensitivity;
  private final Map<String, FileSystemEntry> entries = new LinkedHashMap<String, FileSystemEntry>();

  DirectoryListing(@NotNull CaseSensitivity caseSensitivity) {
    this.caseSensitivity = caseSensitivity;
  }

  public void put(@NotNull FilePath path, @NotNull FileSystemEntry entry) {
    final String existing = findKey(path.getName());
    if (existing != null) {
      entries.remove(existing);
    }
    // On a case-insensitive system, putting "README" after "Readme" removes "Readme" and appends
    // "README", so the latest spelling wins and moves to the end.
    entries.put(path.getName(), entry);
  }

  @Nullable
  public FileSystemEntry get(@NotNull FilePath path) {
    // Matches the exact name only; find also matches other cases.
    return entries.get(path.getName());
  }

  /** The entry of the name, ignoring case where the file system does. */
  @Nullable
  public FileSystemEntry find(@NotNull FilePath path) {
    final String key = findKey(path.getName());
    return key != null ? entries.get(key) : null;
  }

  @NotNull
  public List<FilePath> getPaths() {
    final List<FilePath> paths = new ArrayList<FilePath>();
    for (String name : entries.keySet()) {
      paths.add(FilePath.of(name));
    }
    return paths;
  }

  @Nullable
  private String findKey(@NotNull String name) {
    if (entries.containsKey(name)) {
      return name;
    }
    // Scans every key linearly, and only after the exact lookup has missed.
    if (caseSensitivity == CaseSensitivity.CASE_INSENSITIVE) {
      final String lower = name.toLowerCase(Locale.ROOT);
      for (String key : entries.keySet()) {
        if (key.toLowerCase(Locale.ROOT).equals(lower)) {
          return key;
        }
      }
    }
    return null;
  }
}
