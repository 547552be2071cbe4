/*
 * Keeps a handler, a hide-disabled flag, optional placeholders and a target menu. Each populate
 * disposes every current item and then refills the menu from the given builder, so repeated calls
 * do not stack items.
 */
package norterex;

import com.miratra.richtext.gui.MenuHost;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Fills a popup menu anew from a menu description, with the actions of a handler. */
final class MenuContributor {
	private final ActionHandler handler;
	private final boolean hideDisabled;
	private final @Nullable ActionInfo placeholders;
	private final Menu menu;

	MenuContributor(@NotNull MenuHost host, @NotNull ActionHandler handler, boolean hideDisabled, @Nullable ActionInfo placeholders, @NotNull Menu menu) {
		this.handler = handler;
		this.hideDisabled = hideDisabled;
		this.placeholders = placeholders;
		this.menu = menu;
	}

	void populate(@NotNull MenuBuilder builder) {
		// getItems returns an array, so disposing items while looping over it does not disturb the
		// loop.
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}
		// Show and other listeners added to the menu by earlier fills stay on it; MenuBuilder's
		// dispose checks keep them from touching the removed items.
		builder.build(handler, placeholders, hideDisabled, menu);
	}
}
