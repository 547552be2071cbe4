package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

// switches the busy bar of a BusyOverlay on and off; may be called in any thread
public final class BusyIndicator {
	private final BusyOverlay overlay;

	BusyIndicator(@NotNull BusyOverlay overlay) {
		this.overlay = overlay;
	}

	// delay in tenths of a second before the bar shows
	public void show(int delay) {
		overlay.setBusy(true, delay);
	}

	public void hide() {
		overlay.setBusy(false, 0);
	}
}
