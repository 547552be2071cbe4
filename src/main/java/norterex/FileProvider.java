/*
 * Gives access to a single file through getFile.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface FileProvider {

    @NotNull
    File getFile();
}
