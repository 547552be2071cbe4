/*
 * On any event it is registered for, collapses the styled text's selection to offset 0, which
 * moves the caret to the start.
 */
package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SelectionResetListener
        implements Listener {
    final StyledText text;
    final DetailsPanel owner;

    SelectionResetListener(DetailsPanel detailsPanel, StyledText text) {
        this.owner = detailsPanel;
        this.text = text;
    }

    @Override
    public void handleEvent(Event event) {
        text.setSelection(0);
    }
}
