/*
 * Wraps one File given to the constructor and returns that same reference from getFile.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

final class FileProvider2 implements FileProvider {
    final File file;

    FileProvider2(File file) {
        this.file = file;
    }

    @NotNull
    @Override
    public File getFile() {
        return file;
    }
}
