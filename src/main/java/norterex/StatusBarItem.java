/*
 * Wraps a CLabel as a status bar item that shows an image and text. When a selection listener is
 * given, a mouse release on the label is reported to it as a widget selection.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusBarItem {

    private final CLabel label;

    StatusBarItem(@NotNull Composite parent, @Nullable Image image, @Nullable SelectionListener listener) {
        label = new CLabel(parent, SWT.NONE);
        label.setImage(image);
        if (listener != null) {
            // A CLabel has no selection events, so each mouse-up builds a bare SWT Event with only
            // widget and display set and passes it as a SelectionEvent.
            label.addListener(SWT.MouseUp, event -> {
                final Event selection = new Event();
                selection.widget = label;
                selection.display = label.getDisplay();
                listener.widgetSelected(new org.eclipse.swt.events.SelectionEvent(selection));
            });
        }
    }

    public void setImage(@Nullable Image image) {
        // Calls after the label is disposed are ignored rather than throwing.
        if (!label.isDisposed()) {
            label.setImage(image);
        }
    }

    public void setText(@NotNull String text) {
        if (!label.isDisposed()) {
            label.setText(text);
            // The parent is laid out again so the item's cell resizes to fit the new text.
            label.getParent().layout(true);
        }
    }

    @NotNull
    public Control getControl() {
        return label;
    }
}
