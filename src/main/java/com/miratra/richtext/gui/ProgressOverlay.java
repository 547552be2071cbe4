/*
 * Shows a bordered box with a message and a progress bar centered over a control, as a sibling in
 * the control's parent. Each instance keeps at most one box: show disposes any previous one first,
 * and hide or disposing the control removes it.
 */
package com.miratra.richtext.gui;

import norterex.ProgressStyle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgressOverlay {

	private Composite overlay;

	public void show(@Nullable String reason, int percent, boolean indeterminate, @NotNull Control control, @NotNull ProgressStyle style) {
		hide();
		final Composite parent = control.getParent();
		overlay = new Composite(parent, SWT.BORDER);
		overlay.setLayout(new GridLayout());
		final Label label = new Label(overlay, SWT.NONE);
		label.setText(reason != null ? reason : "");
		final ProgressBar bar = new ProgressBar(overlay, indeterminate ? SWT.INDETERMINATE : SWT.SMOOTH);
		bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Clamped to 0..100, so 150 shows as 100 and -5 as 0.
		bar.setSelection(Math.max(0, Math.min(100, percent)));
		final Rectangle area = control.getBounds();
		final Point size = overlay.computeSize(Math.min(300, area.width), SWT.DEFAULT);
		// Both share one parent, so the control's bounds serve as coordinates; for bounds 40,20
		// 600x400 and a 300x60 box, the box lands at 190,190.
		overlay.setBounds(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2, size.x, size.y);
		overlay.moveAbove(null);
		control.addListener(SWT.Dispose, event -> hide());
	}

	public void hide() {
		if (overlay != null && !overlay.isDisposed()) {
			overlay.dispose();
		}
		overlay = null;
	}

	public boolean isShowing() {
		return overlay != null && !overlay.isDisposed();
	}
}
