/*
 * Gives access to a window's tool bar and to its top, bottom, left and right bars, with an action
 * id for each bar.
 */
package com.miratra.richtext.gui;

import norterex.ActionId;
import norterex.ContentComponent;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

public interface ShellProvider {

	/**
	 * Interface fields are implicitly public, static and final.
	 */
	ActionId TOP = ActionId.of("windowTopBar");
	ActionId BOTTOM = ActionId.of("windowBottomBar");
	ActionId LEFT = ActionId.of("windowLeftBar");
	ActionId RIGHT = ActionId.of("windowRightBar");
	boolean SHOW_BOTTOM = true;

	@NotNull
	ToolBar getToolBar();

	@NotNull
	ContentComponent getTopBar();

	@NotNull
	ContentComponent getBottomBar();

	@NotNull
	ContentComponent getLeftBar();

	@NotNull
	ContentComponent getRightBar();
}
