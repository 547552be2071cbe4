/*
 * An entry in a repository: its location, relative path, resolved file, short name and display
 * label.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public interface RepositoryEntry2 {
    @NotNull
    Location getLocation();

    @NotNull
    FilePath getPath();

    @NotNull
    File getFile();

    @NotNull
    String getName();

    @NotNull
    String getLabel();
}
