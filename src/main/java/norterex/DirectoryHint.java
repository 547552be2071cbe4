/*
 * Carries an optional directory path as a string, null when none is given.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public final class DirectoryHint {

    private final String directory;

    public DirectoryHint(@Nullable String directory) {
        this.directory = directory;
    }

    @Nullable
    public String getDirectory() {
        return directory;
    }
}
