/*
 * Invalidates the owning renderer's draw cache on each SWT event it is registered for.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DrawCacheListener implements Listener {

    final LogRowRenderer owner;

    DrawCacheListener(LogRowRenderer owner) {
        this.owner = owner;
    }

    public void handleEvent(Event event) {
        owner.drawCache.invalidate();
    }
}
