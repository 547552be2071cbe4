/*
 * Persistable holder for a project's root path list. The list is stored under the "rootPaths"
 * settings key and starts out empty.
 */
package norterex;

import java.io.File;
import java.util.Collections;

public class RootPathsHolder implements Persistable {
    /**
     * Starts as an empty list, so the getter has a value before readSettings ever runs.
     */
    private PathList rootPaths = new PathList(Collections.<File>emptyList());

    public final PathList getRootPaths() {
        PathList list = rootPaths;
        if (list == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return list;
    }

    /**
     * Null is rejected so the field stays non-null through this setter.
     */
    public final void setRootPaths(PathList paths) {
        if (paths == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        rootPaths = paths;
    }

    public void writeSettings(SettingsWriter writer) throws SettingsException {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        PathList.save(writer, "rootPaths", rootPaths);
    }

    public void readSettings(SettingsReader reader) throws SettingsException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Replaces the list with whatever PathList.load returns; a null result would make
        // getRootPaths throw IllegalStateException.
        rootPaths = PathList.load(reader, "rootPaths");
    }
}
