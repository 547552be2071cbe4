/*
 * Hands out a file when asked, or null when it has none.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public interface FileSupplier {
    @Nullable
    File get();
}
