/*
 * Declares a color source bound to a device: initialize it with a device, look up a color per
 * RefInfo or a default, then dispose it.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

public interface ColorCache {
    void initialize(Device device);

    void dispose();

    Color getColor(RefInfo refInfo);

    Color getDefaultColor();
}
