/*
 * Shell menu that, when closed, runs the base close handling first and then disposes the owning
 * holder's actions.
 */
package norterex;

import com.miratra.richtext.gui.MenuHost;
import com.miratra.richtext.gui.ShellMenu;
import org.eclipse.swt.widgets.Shell;

class ClosingMenu extends ShellMenu {
	final PopupMenuHolder owner;

	ClosingMenu(PopupMenuHolder owner, Shell shell, MenuHost host) {
		super(shell, host);
		this.owner = owner;
	}

	@Override
	protected void onClosed() {
		super.onClosed();
		this.owner.disposeActions();
	}
}
