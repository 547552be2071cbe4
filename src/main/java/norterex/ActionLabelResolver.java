/*
 * Formats an action id by handing it, with the catalog's menu bar and registry, to ActionTexts.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ActionLabelResolver implements Formatter {

	final MenuCatalog owner;

	ActionLabelResolver(MenuCatalog owner) {
		super();
		this.owner = owner;
	}

	public String format(@NotNull ActionId id) {
		return ActionTexts.format(id, owner.menuBar, owner.actionRegistry);
	}
}
