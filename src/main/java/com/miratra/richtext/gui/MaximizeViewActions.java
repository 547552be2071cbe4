/*
 * Hands an action item to MaximizeViewSupport.configure, which does all of its setup.
 */
package com.miratra.richtext.gui;

import com.miratra.shared.gui.MaximizeViewSupport;
import norterex.ActionItem;
import org.jetbrains.annotations.NotNull;

public final class MaximizeViewActions {

	private MaximizeViewActions() {
	}

	public static void register(@NotNull ActionItem item) {
		MaximizeViewSupport.configure(item);
	}
}
