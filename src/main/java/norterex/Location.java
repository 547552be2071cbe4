/*
 * A root directory that maps relative FilePath values to files and back again, with every result
 * non-null.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public interface Location {
    @NotNull
    File getFile();

    @NotNull
    File resolve(@NotNull FilePath filePath);

    @NotNull
    FilePath toRelativePath(@NotNull File file);
}
