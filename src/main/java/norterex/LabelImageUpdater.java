/*
 * Applies an image delivered to it to one label, and skips the call once the label is disposed.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

class LabelImageUpdater implements ImageConsumer {
    final Label label;
    final DetailsPanel owner;

    LabelImageUpdater(DetailsPanel owner, Label label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void accept(@NotNull Image image) {
        if (image == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // SWT throws when a disposed widget is used, so an image delivered after disposal is
        // dropped silently.
        if (label.isDisposed()) {
            return;
        }
        label.setImage(image);
    }
}
