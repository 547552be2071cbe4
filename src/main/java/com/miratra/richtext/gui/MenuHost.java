/*
 * Fills a popup menu before it opens at the given screen position.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

public interface MenuHost {

	void showPopup(@NotNull Menu menu, Point position);
}
