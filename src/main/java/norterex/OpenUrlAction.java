package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens a web page in the browser; tells the URL if the browser can't be started. */
public class OpenUrlAction extends ContentComponent {
    private final String url;
    private final String title;
    private final OwnerWindow owner;

    public OpenUrlAction(@Nullable String text, @NotNull String url, @NotNull String title, @NotNull OwnerWindow owner) {
        if (text != null) {
            setText(text);
        }
        this.url = url;
        this.title = title;
        this.owner = owner;
    }

    @Override
    protected void execute() {
        if (!Browser.open(url)) {
            Dialogs.showError(title, "Could not open your browser.", "Please open the following URL yourself in the browser: " + url, false, owner);
        }
    }
}
