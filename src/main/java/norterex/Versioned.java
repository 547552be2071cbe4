/*
 * Something that can write itself to a file, failing with IOException.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface Versioned {

    void save(@NotNull File file) throws IOException;
}
