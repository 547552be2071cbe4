package norterex;

import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The message field of the status bar: shows the message of the highest key put, else its default text. */
public final class StatusMessages {
    @NotNull
    private final Label label;
    @NotNull
    private final String defaultText;
    private final TreeMap<Comparable, String> messages = new TreeMap<>();

    public StatusMessages(@NotNull Composite parent, @NotNull String defaultText) {
        this.defaultText = defaultText;
        label = new Label(parent, SWT.NONE);
        label.setText(defaultText);
    }

    @NotNull
    public Control getControl() {
        return label;
    }

    public void setText(@NotNull Comparable key, @Nullable String message) {
        put(key, message);
    }

    /** Sets the message of key; null removes it. */
    public void put(@NotNull Comparable key, @Nullable String message) {
        if (message != null) {
            messages.put(key, message);
        } else {
            messages.remove(key);
        }
        if (!label.isDisposed()) {
            label.setText(messages.isEmpty() ? defaultText : messages.lastEntry().getValue());
        }
    }
}
