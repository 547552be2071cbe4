/*
 * Loads the application's resources in a fixed order, then loads the window icons: one symbol
 * image and five sized icons. The sized icon names gain a "-glass" suffix when
 * Platform.useGlassIcons() returns true. All images come from the current GuiTheme image provider,
 * under a fixed resource folder, and are kept in static fields that the getters read.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

import com.miratra.richtext.gui.GuiTheme;

public final class AppIcons extends Icons {
    private static Image symbolIcon;
    private static Set iconSizes;

    /**
     * initialize must run before either getter, since both return null until then. The loader
     * calls run first, in this order, before any image is loaded.
     */
    public static void initialize() {
        ThemeLoader.load();
        ActionLoader.load();
        DefaultStyles.load();
        Icons.loadIcons();
        ConfigDefaults.initialize();
        ResourceLoader.initialize();
        KeyBinding.load();
        KeyLoader.load();
        symbolIcon = loadIcon("symbol-48.png");
        List arrayList = new ArrayList();
        // Sizes run from 16 to 128. For example, 32 loads icon-32.png, or icon-32-glass.png when
        // glass icons are in use.
        arrayList.add(createSizedIcon(16));
        arrayList.add(createSizedIcon(24));
        arrayList.add(createSizedIcon(32));
        arrayList.add(createSizedIcon(64));
        arrayList.add(createSizedIcon(128));
        // The set is unmodifiable and does not keep order; the ordered list is what goes to
        // Dialogs.registerIcons.
        iconSizes = Collections.unmodifiableSet(new HashSet(arrayList));
        Dialogs.registerIcons(arrayList);
    }

    public static Image getSymbolIcon() {
        return symbolIcon;
    }

    public static Set getIconSizes() {
        return iconSizes;
    }

    private static Image createSizedIcon(int size) {
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append("icon-");
        nameBuilder.append(size);
        if (Platform.useGlassIcons()) {
            nameBuilder.append("-glass");
        }
        nameBuilder.append(".png");
        return loadIcon(nameBuilder.toString());
    }

    private static Image loadIcon(String name) {
        return GuiTheme.getImageProvider().loadImage("/images/smarthgit/" + name);
    }
}
