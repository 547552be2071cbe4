package norterex;

import org.jetbrains.annotations.Nullable;

/** A status line of a dialog; an error one keeps the dialog from being confirmed. */
public final class DialogMessages {
    @Nullable
    private final String text;
    private final boolean error;

    private DialogMessages(@Nullable String text, boolean error) {
        this.text = text;
        this.error = error;
    }

    public static DialogMessages error(@Nullable String text) {
        return new DialogMessages(text, text != null);
    }

    @Nullable
    public String getText() {
        return text;
    }

    public boolean isError() {
        return error;
    }
}
