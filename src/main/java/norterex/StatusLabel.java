/*
 * A status bar field on a CLabel whose width is fixed from a sample text measured when it is
 * built. Text, styled text, image and tooltip setters update the label unless it is disposed. Text
 * changes also apply the width hint and lay out the parent again. A styled text, while it is set,
 * is shown instead of the plain status text.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.StyledTextImpl;

/** A field of the status bar, wide enough for its sample text; a styled text, if set, is shown instead of the status text. */
public final class StatusLabel {
    @NotNull
    private final CLabel label;
    @Nullable
    private String statusText;
    @Nullable
    private StyledTextImpl styledText;
    /**
     * The width in pixels is worked out once in the constructor and applied as the grid width hint
     * on every update.
     */
    private final int width;

    public StatusLabel(@NotNull Composite parent, @NotNull String sampleText, @Nullable String toolTip, @Nullable Image image) {
        label = new CLabel(parent, SWT.NONE);
        label.setImage(image);
        label.setToolTipText(toolTip);
        final GC gc = new GC(label);
        // The sample text width plus the image width plus 8, or plus 8 with no image. For example,
        // a 28-pixel sample with a 16-pixel icon gives 52.
        width = gc.textExtent(sampleText).x + (image != null ? image.getBounds().width + 8 : 8);
        // The GC is freed right after measuring.
        gc.dispose();
    }

    @NotNull
    public Control getControl() {
        return label;
    }

    public void setText(@Nullable String text) {
        setStatusText(text);
    }

    public void setStatusText(@Nullable String text) {
        statusText = text;
        update();
    }

    public void setStyledText(@Nullable StyledTextImpl text) {
        styledText = text;
        update();
    }

    public void setImage(@Nullable Image image) {
        if (!label.isDisposed()) {
            label.setImage(image);
        }
    }

    public void updateImage(@Nullable Image image) {
        setImage(image);
    }

    public void setTooltip(@Nullable String text) {
        if (!label.isDisposed()) {
            label.setToolTipText(text);
        }
    }

    private void update() {
        if (label.isDisposed()) {
            return;
        }
        // The hint is set here and not in the constructor, because StatusBar sets the GridData
        // only after the label has been built.
        if (label.getLayoutData() instanceof GridData) {
            ((GridData) label.getLayoutData()).widthHint = width;
        }
        // Styled text wins over the status text; with both null the label is emptied.
        label.setText(styledText != null ? styledText.getText() : statusText != null ? statusText : "");
        // The parent is laid out again so the new text and width take effect at once.
        label.getParent().layout(true);
    }
}
