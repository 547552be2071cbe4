/*
 * A UsageContext whose license details are fixed when it is built and returned unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class UrlQuery implements UsageContext {
    private final LicenseDetails license;

    public UrlQuery(@NotNull LicenseDetails license) {
        this.license = license;
    }

    @NotNull
    @Override
    public LicenseDetails getLicense() {
        return license;
    }
}
