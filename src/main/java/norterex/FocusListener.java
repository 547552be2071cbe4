/*
 * On any event it receives, marks its own context as the tracker's current one. FocusTracker
 * registers one of these per control for focus-in.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusListener implements Listener {
	final CopyContext context;
	final FocusTracker tracker;

	FocusListener(FocusTracker tracker, CopyContext context) {
		this.tracker = tracker;
		this.context = context;
	}

	public void handleEvent(@SuppressWarnings("unused") Event event) {
		this.tracker.currentContext = this.context;
	}
}
