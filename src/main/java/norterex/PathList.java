/*
 * Holds an ordered list of files with duplicates removed by canonical path, plus static helpers
 * that persist it through PathListStore and build an extended copy. Every construction goes
 * through setPaths, which uses each entry's canonical form only to detect duplicates but stores
 * its absolute form. Iteration and getPaths hand out read-only views of that internal list.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PathList implements Iterable<File> {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.file");

    public static void save(SettingsWriter writer, String path, PathList value) throws SettingsException {
        PathListStore.save(writer, path, value.paths);
    }

    public static PathList load(SettingsReader reader, String path) throws SettingsException {
        List<File> result = new ArrayList<File>();
        PathListStore.load(reader, path, result);
        return new PathList(result);
    }

    /**
     * Builds a fresh list from a copy of other, so other is left unchanged; the constructor then
     * deduplicates again, so appending a file already present by canonical path gives a list equal
     * to other.
     */
    public static PathList append(PathList other, File file) {
        List<File> files = new ArrayList<File>();
        files.addAll(other.paths);
        files.add(file);
        return new PathList(files);
    }

    private final List<File> paths;

    public PathList(List<File> paths) {
        if (paths == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.paths = new ArrayList<File>();
        setPaths(paths);
    }

    public Iterator<File> iterator() {
        // The unmodifiable wrapper blocks Iterator.remove, so callers cannot alter the list while
        // iterating.
        return Collections.unmodifiableList(paths).iterator();
    }

    public int hashCode() {
        return paths.hashCode();
    }

    public boolean equals(Object obj) {
        // Equality is order-sensitive and compares the stored absolute paths, not the canonical
        // forms used for deduplication.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }

        return paths.equals(((PathList) obj).paths);
    }

    public String toString() {
        return paths.toString();
    }

    public List<File> getPaths() {
        List<File> files = Collections.unmodifiableList(paths);
        if (files == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return files;
    }

    public boolean hasMultiple() {
        return paths.size() > 1;
    }

    public void setPaths(List<File> paths) {
        if (paths == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Clearing first makes this a full replacement rather than a merge with earlier contents.
        this.paths.clear();
        Set<File> done = new HashSet<File>();

        for (File path : paths) {
            File repositoryPath;
            try {
                // Canonicalisation resolves forms such as "a/../b" and "b" to the same file, so
                // they count as one entry.
                repositoryPath = path.getCanonicalFile();
            } catch (IOException e) {
                log.warn(e.getMessage() + "\ndirectory=" + path, e);
                // If canonicalisation fails, the absolute path becomes the duplicate key, so such
                // an entry only matches another entry with the same absolute path.
                repositoryPath = path.getAbsoluteFile();
            }

            // The first occurrence wins: for ["a/../b", "b"], only the absolute form of "a/../b"
            // is kept.
            if (done.add(repositoryPath)) {
                this.paths.add(path.getAbsoluteFile());
            }
        }
    }
}
