/*
 * Enumerates license states, each fixing two flags: only LICENSED is valid, and only the
 * new-installation state and the two expired states need setup.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public enum LicenseStatus implements LicenseSource {
    LICENSED(true, false),
    UNLICENSED(false, false),
    NON_COMMERCIAL(false, false),
    EVALUATION(false, false),
    NEW_INSTALLATION(false, true),
    EVALUATION_EXPIRED(false, true),
    LICENSE_EXPIRED(false, true);

    private final boolean valid;
    private final boolean setupNeeded;

    LicenseStatus(boolean valid, boolean setupNeeded) {
        this.valid = valid;
        this.setupNeeded = setupNeeded;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean needsSetup() {
        return setupNeeded;
    }

    @NotNull
    @Override
    public String getKey() {
        // All statuses delegate to the default source, so the key is the same whatever the status.
        return DEFAULT.getKey();
    }
}
