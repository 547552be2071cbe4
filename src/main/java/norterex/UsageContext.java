/*
 * Anything that can supply non-null license details.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface UsageContext {

    @NotNull
    LicenseDetails getLicense();
}
