/*
 * Builds two 16 by 16 images on first use and caches them in static fields. The synchronized
 * getters guard the lazy creation. The warning image is fetched from the display on each call and
 * is not cached.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Small status images: the default and warning ones of the platform and a blank one. */
final class IconSet {
    private static Image blank;
    private static Image defaultIcon;

    private IconSet() {
    }

    @NotNull
    static synchronized Image getDefaultIcon() {
        if (defaultIcon == null) {
            final Image system = Display.getDefault().getSystemImage(SWT.ICON_INFORMATION);
            // The scaled copy is a new Image, made once and kept in the field; the system image is
            // only read.
            defaultIcon = new Image(Display.getDefault(), system.getImageData().scaledTo(16, 16));
        }
        return defaultIcon;
    }

    @NotNull
    static Image warning() {
        return Display.getDefault().getSystemImage(SWT.ICON_WARNING);
    }

    @NotNull
    static synchronized Image getBlankIcon() {
        if (blank == null) {
            final ImageData data = new ImageData(16, 16, 1, new PaletteData(new RGB[] {new RGB(255, 255, 255), new RGB(0, 0, 0)}));
            // Palette index 0 (white) is the transparent pixel. A new ImageData starts with every
            // pixel at index 0, so the whole image is transparent.
            data.transparentPixel = 0;
            blank = new Image(Display.getDefault(), data);
        }
        return blank;
    }
}
