/*
 * Declares a license store with a settable directory, a license-file test, and an import that may
 * fail.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface LicenseStorage {

    void setDirectory(@NotNull File directory);

    boolean isLicenseFile(@NotNull File file);

    void importLicense(@NotNull File file) throws IOException, LicenseException;
}
