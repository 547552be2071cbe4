/*
 * Static helpers for wizard windows: the program icons that are still live images, and the license
 * title.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

final class WizardResources {

    private WizardResources() {
    }

    @NotNull
    public static Image[] getIcons() {
        final Set<?> icons = AppIcons.getIconSizes();
        if (icons == null) {
            return new Image[0];
        }
        // Items of the icon set that are not images or are already disposed are dropped. A null
        // set yields an empty array.
        return icons.stream().filter(icon -> icon instanceof Image && !((Image) icon).isDisposed()).toArray(Image[]::new);
    }

    @NotNull
    public static String getDefaultLicense() {
        return getLicense(LicenseSource.DEFAULT);
    }

    @NotNull
    public static String getLicense(@NotNull LicenseSource source) {
        // The source is not used, so every source gets the same title built from the program name.
        return ProgramName.getName() + " License Agreement";
    }
}
