/*
 * Supplies a license key; the DEFAULT source returns the product's major version, looked up again
 * on every call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface LicenseSource {

    LicenseSource DEFAULT = new LicenseSource() {
        @NotNull
        @Override
        public String getKey() {
            return ProductVersion.getInstance().getMajorVersion();
        }
    };

    @NotNull
    String getKey();
}
