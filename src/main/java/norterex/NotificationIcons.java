/*
 * Slices an icon sheet of 13 by 13 cells into the images the notification status bar shows for its
 * no-notification, info, warning and error states.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.IconSheet;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class NotificationIcons {
	private final Image neutralIcon;
	private final Image errorIcon;
	private final Image warningIcon;
	private final Image infoIcon;

	public NotificationIcons(@NotNull Image icons) {
		IconSheet sheet = new IconSheet(icons, 13, 13, 0);
		// Neutral is a greyed copy of cell (0,0) made with SWT.IMAGE_DISABLE. Because it is a new
		// image, it is registered with the theme's resources, unlike the three cells taken
		// straight from the sheet.
		neutralIcon = new Image(icons.getDevice(), sheet.getImage(0, 0), SWT.IMAGE_DISABLE);
		GuiTheme.getResources().register(neutralIcon);
		infoIcon = sheet.getImage(0, 1);
		warningIcon = sheet.getImage(0, 2);
		errorIcon = sheet.getImage(0, 3);
	}

	public Image getNeutralIcon() {
		return neutralIcon;
	}

	public Image getErrorIcon() {
		return errorIcon;
	}

	public Image getWarningIcon() {
		return warningIcon;
	}

	public Image getInfoIcon() {
		return infoIcon;
	}
}
