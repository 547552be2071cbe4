package com.miratra.richtext.gui;

import norterex.ProgressStyle;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// shows a busy bar over a control while its content loads; only a load that lasts longer than the delay shows it
public final class BusyOverlay {
	private final BusyIndicator indicator = new BusyIndicator(this);
	private final ProgressOverlay overlay = new ProgressOverlay();
	private Control control;
	private boolean busy;
	private int generation;

	public @NotNull BusyIndicator getIndicator() {
		return indicator;
	}

	public void attach(@NotNull Control control) {
		GuiTheme.checkUiThread();
		this.control = control;
		if (busy) {
			showOverlay();
		}
	}

	// delay in tenths of a second
	void setBusy(boolean busy, int delay) {
		GuiTheme.runInUiThread(() -> {
			this.busy = busy;
			final int current = ++generation;
			if (!busy) {
				overlay.hide();
			}
			else if (control != null && !control.isDisposed()) {
				control.getDisplay().timerExec(delay * 100, () -> {
					if (this.busy && current == generation) {
						showOverlay();
					}
				});
			}
		});
	}

	private void showOverlay() {
		if (control != null && !control.isDisposed() && !overlay.isShowing()) {
			overlay.show(null, 0, true, control, ProgressStyle.DEFAULT);
		}
	}
}
