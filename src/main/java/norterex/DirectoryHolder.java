/*
 * Holds a single File that callers can read and replace.
 */
package norterex;

import java.io.File;

public interface DirectoryHolder {
    File getFile();

    void setFile(File file);
}
