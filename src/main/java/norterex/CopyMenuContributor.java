/*
 * Adds a "Copy Selection" push item to a context menu, taking the selection range and text from
 * subclasses. The static factory returns a subclass that asks a CopyContext for both.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

public abstract class CopyMenuContributor implements CopyContextMenu {
	protected abstract String getSelectedText();

	protected abstract Point getSelectionRange();

	public static CopyContextMenu create(@NotNull CopyContext context) {
		return new ViewCopyDelegate(context);
	}

	protected CopyMenuContributor() {
	}

	@Override public boolean isCopyAvailable() {
		return true;
	}

	@Override public final void populateMenu(int typeId, Integer dummy, @NotNull Menu menu) {
		MenuItem copyItem = new MenuItem(menu, SWT.PUSH);
		copyItem.setText("Copy Selection");
		copyItem.setEnabled(false);
		Point selectionRange = getSelectionRange();
		// An empty selection has equal start and end, e.g. (5,5). In that case the item stays
		// disabled and gets no listener.
		if (selectionRange.x == selectionRange.y) {
			return;
		}

		String selection = getSelectedText();
		copyItem.setEnabled(true);
		copyItem.addSelectionListener(new CopyToClipboardListener(this, selection, menu));
	}
}
