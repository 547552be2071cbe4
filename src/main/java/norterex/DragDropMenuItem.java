/*
 * Adds a disabled push item that shows a label plus a drag-and-drop hint.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

final class DragDropMenuItem implements MenuItemContributor<Menu> {

	final String label;

	DragDropMenuItem(String label) {
		this.label = label;
	}

	public void accept(@NotNull Menu menu) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		// SWT shows text after the tab as accelerator text, and "&&" there yields a literal
		// ampersand.
		item.setText(label + "\tDrag " + (Platform.isMac() ? "&" : "&&") + " Drop");
		item.setEnabled(false);
	}

}
