package com.miratra.richtext.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// shows or hides a control; a hidden control takes no room in the layouts
public final class ControlToggle {
	private final Control control;
	private final Point preferredSize;

	public ControlToggle(@NotNull Control control) {
		this.control = control;
		this.preferredSize = ControlSizes.getPreferredSize(control);
	}

	public void setSelected(boolean selected) {
		control.setVisible(selected);
		ControlSizes.setPreferredSize(control, selected ? preferredSize : new Point(0, 0));
	}
}
