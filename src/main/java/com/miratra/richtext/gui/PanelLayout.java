/*
 * Gives the SWT control that a panel layout is built on.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public interface PanelLayout {
	@NotNull Control getControl();
}
