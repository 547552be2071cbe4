/*
 * Holds the notification services and icons needed to put a notification indicator on a status
 * bar. install builds that indicator and subscribes it to the sink, so each call adds another
 * indicator and listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class NotificationPanelInstaller {
	private final NotificationSettings settings;
	private final NotificationCenter center;
	private final NotificationSink sink;
	private final NotificationIcons icons;

	public NotificationPanelInstaller(@NotNull NotificationSettings settings, @NotNull NotificationCenter center,
		@NotNull NotificationSink sink, @NotNull NotificationIcons icons) {
		this.settings = settings;
		this.center = center;
		this.sink = sink;
		this.icons = icons;
	}

	public void install(@NotNull StatusBar statusBar) {
		NotificationStatusBar notificationBar = new NotificationStatusBar(statusBar, this.settings, this.center, this.icons);
		this.sink.addListener(notificationBar);
	}
}
