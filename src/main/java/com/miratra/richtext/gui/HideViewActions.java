/*
 * Hands the given action item to HideViewSupport.configure and adds nothing of its own.
 */
package com.miratra.richtext.gui;

import com.miratra.shared.gui.HideViewSupport;
import norterex.ActionItem;
import org.jetbrains.annotations.NotNull;

public final class HideViewActions {

	private HideViewActions() {
	}

	public static void register(@NotNull ActionItem item) {
		HideViewSupport.configure(item);
	}
}
