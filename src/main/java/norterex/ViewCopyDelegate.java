/*
 * Adapts a CopyContext to the copy menu, forwarding the availability check, selection range and
 * selected text to that context.
 */
package norterex;

import org.eclipse.swt.graphics.Point;

final class ViewCopyDelegate extends CopyMenuContributor {
	final CopyContext context;

	ViewCopyDelegate(CopyContext context) {
		this.context = context;
	}

	@Override public boolean isCopyAvailable() {
		return this.context.canCopy();
	}

	@Override protected String getSelectedText() {
		return this.context.getSelectedText();
	}

	@Override protected Point getSelectionRange() {
		return this.context.getSelection();
	}
}
