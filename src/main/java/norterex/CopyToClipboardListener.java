/*
 * Copies a text fixed when the menu was built to the clipboard of the menu's display when the item
 * is chosen, so later selection changes don't alter what is copied.
 */
package norterex;

import com.miratra.richtext.gui.WidgetUtils;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;

class CopyToClipboardListener extends SelectionAdapter {
	final String text;
	final Menu menu;
	final CopyMenuContributor contributor;

	CopyToClipboardListener(CopyMenuContributor contributor, String text, Menu menu) {
		this.contributor = contributor;
		this.text = text;
		this.menu = menu;
	}

	public void widgetSelected(@SuppressWarnings("unused") SelectionEvent e) {
		WidgetUtils.copyToClipboard(this.text, this.menu.getDisplay());
	}
}
