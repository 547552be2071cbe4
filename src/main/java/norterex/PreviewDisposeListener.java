/*
 * Frees the font panel's preview font when the preview text widget is disposed.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PreviewDisposeListener implements Listener {
	final FontSettingsPanel owner;

	PreviewDisposeListener(FontSettingsPanel owner) {
		this.owner = owner;
	}

	public void handleEvent(@SuppressWarnings("unused") Event event) {
		this.owner.disposeFont();
	}
}
