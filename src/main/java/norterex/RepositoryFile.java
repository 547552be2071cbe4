/*
 * A repository entry built from a Location and a relative FilePath. The file is resolved through
 * the location on every getFile call rather than stored. The name comes from the path, and the
 * label from FilePaths.toDisplayPath. equals and hashCode throw GraphException, so instances
 * cannot be compared with each other or used as keys in hash-based collections.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class RepositoryFile implements RepositoryEntry2 {
    private final Location location;
    private final FilePath path;

    public static RepositoryEntry2 of(File repositoryDir, FilePath path) {
        // The directory is wrapped in a FileLocation before the entry is built.
        return new RepositoryFile(new FileLocation(repositoryDir), path);
    }

    /**
     * Collects the FilePath of each entry; equal paths go into one HashSet entry, so the result
     * can be smaller than the input.
     */
    public static Set pathsOf(Collection entries) {
        Set paths = new HashSet(entries.size());
        Iterator it = entries.iterator();

        while(it.hasNext()) {
            RepositoryEntry2 entry = (RepositoryEntry2)it.next();
            paths.add(entry.getPath());
        }

        return paths;
    }

    public RepositoryFile(@NotNull Location location, @NotNull FilePath path) {
        this.location = location;
        this.path = path;
    }

    @NotNull
    public Location getLocation() {
        Location location = this.location;
        if(location == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return location;
        }
    }

    @NotNull
    public File getFile() {
        File file = this.location.resolve(this.path);
        if(file == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return file;
        }
    }

    @NotNull
    public FilePath getPath() {
        FilePath path = this.path;
        if(path == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return path;
        }
    }

    @NotNull
    public String getName() {
        String name = this.path.getName();
        if(name == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return name;
        }
    }

    @NotNull
    public String getLabel() {
        String s = FilePaths.toDisplayPath(this.path);
        if(s == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return s;
        }
    }

    public boolean equals(Object other) {
        throw new GraphException();
    }

    public int hashCode() {
        throw new GraphException();
    }

    public String toString() {
        // Prints the location in brackets and then the path, using each object's toString.
        return "[" + this.location + "] " + this.path;
    }
}
