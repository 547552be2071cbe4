package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Remembers the state of the index files of the loaded repositories, published once a load has finished. */
public final class RepositoryIndex {
  private static final String[] INDEX_FILES = {".git/index", ".hg/dirstate"};

  private final Map<File, Long> loading = new HashMap<>();
  private final Map<File, Long> loaded = new HashMap<>();

  public synchronized void copyIndex(@NotNull File root) {
    long stamp = 0;
    for (String name : INDEX_FILES) {
      final File index = new File(root, name);
      if (index.isFile()) {
        stamp = Math.max(stamp, index.lastModified() ^ index.length());
      }
    }
    loading.put(root, stamp);
  }

  public synchronized void finish() {
    loaded.putAll(loading);
    loading.clear();
  }
}
