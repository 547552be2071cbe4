/*
 * Declares license import from either a file or raw bytes, each with an optional title prefix and
 * parent window, and exposes the target file. The file variant also takes a change event and a
 * menu contributor.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LicenseImporter {

    @Nullable File getTargetFile();

    void importFile(
        @Nullable final File file,
        @NotNull final ChangeEvent changeEvent,
        @Nullable final String titlePrefix,
        @Nullable final OwnerWindow parentWindow,
        @Nullable final MenuItemContributor licenseInfo);

    void importBytes(
        @NotNull final byte[] bytes,
        @Nullable final String titlePrefix,
        @Nullable final OwnerWindow parentWindow,
        @Nullable final Runnable onSuccess);
}
