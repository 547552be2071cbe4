/*
 * Holds a popup menu built once by ClosingMenu. Each showPopup fills a menu with the subclass's
 * createMenu result through a new MenuContributor, and disposeActions refreshes and then clears
 * the collected actions.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.richtext.gui.MenuHost;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public abstract class PopupMenuHolder implements MenuHost {
	private final ActionHandler context;
	final ToolLookup repository;
	final AbstractTabPage settings;
	final Boolean hideAfterUse;

	private final Menu menu;

	final List actions = new ArrayList();

	protected PopupMenuHolder(ActionHandler appCtx, ToolLookup tools, AbstractTabPage settings, Shell shell,
			boolean hideAfterUse) {
		this.context = appCtx;
		this.repository = tools;
		this.settings = settings;
		this.hideAfterUse = hideAfterUse;
		// This object is passed twice to ClosingMenu, and the menu it returns is kept for getMenu.
		menu = new ClosingMenu(this, shell, this).getMenu();
	}

	protected abstract MenuBuilder createMenu();

	/**
	 * Returns null by default, so the contributor gets no handler unless a subclass overrides
	 * this.
	 */
	protected ActionInfo createHandler() {
		return null;
	}

	public void showPopup(Menu menu, Point position) {
		if (menu == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		// A new contributor is built and createMenu is called again on every showPopup.
		MenuContributor builder = new MenuContributor(this, context, true, createHandler(), menu);
		builder.populate(createMenu());
	}

	public Menu getMenu() {
		if (menu == null) throw new IllegalStateException("@NotNull method must not return null");
		return menu;
	}

	@SuppressWarnings("unchecked")
	final void disposeActions() {
		// Removing through the iterator empties the list as each action is refreshed, so a second
		// call finds nothing to refresh.
		for (Iterator I = actions.iterator(); I.hasNext(); ) {
			ActionHost action = (ActionHost) I.next();
			action.refresh();
			I.remove();
		}
	}
}
