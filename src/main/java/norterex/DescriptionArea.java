/*
 * Sets the text of a dialog's description label, turning null into an empty string because SWT
 * labels reject null text.
 */
package norterex;

import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// the description line above a dialog's list
public final class DescriptionArea {
    @NotNull
    private final Label label;

    public DescriptionArea(@NotNull Label label) {
        this.label = label;
    }

    public void setText(@Nullable String text) {
        label.setText(text != null ? text : "");
    }
}
