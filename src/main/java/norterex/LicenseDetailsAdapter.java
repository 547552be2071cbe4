/*
 * Adapts LicenseDetails.importLicense for callers that want a message instead of exceptions: null
 * means the import succeeded, and any other value is the text to show.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LicenseDetailsAdapter {

    private final LicenseDetails details;

    LicenseDetailsAdapter(@NotNull LicenseDetails details) {
        this.details = details;
    }

    @NotNull
    public LicenseDetails getDetails() {
        return details;
    }

    @Nullable
    public String importLicense(@NotNull File file) {
        // A missing path or a directory gets the choose-file message without any import attempt.
        if (!file.isFile()) {
            return LicenseTexts2.chooseFileMessage();
        }
        try {
            details.importLicense(file);
            return null;
        } catch (IOException e) {
            return e.getMessage();
        } catch (LicenseException e) {
            // License errors are prefixed with the invalid-file message; I/O errors show only
            // their own message.
            return LicenseTexts2.invalidFileMessage() + " " + e.getMessage();
        }
    }
}
