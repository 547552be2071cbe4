/*
 * Defines evaluation services: start, key verification, new-installation check and evaluation end
 * date.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LicenseServices {

    void begin(boolean enable, @NotNull LicenseSource keyInfo);

    boolean verifyKey(@NotNull LicenseSource keyInfo);

    boolean isNewInstallation();

    @Nullable
    Date getEvaluationEnd();
}
