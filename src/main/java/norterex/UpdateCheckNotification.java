/*
 * A notification that adds optional details, a build time in italics and a More Information link
 * to the base text; the link carries an action key of its own. handleAction opens url in the
 * browser when that key arrives, then runs the optional callback for any action and dismisses the
 * notification through the notifier's center.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.StyledTextBuilder;

final class UpdateCheckNotification extends Notification {

    final UpdateNotifier notifier;
    private final String url;
    private final String details;
    private final String builtAt;
    private final Runnable callback;
    /**
     * The key from createActionKey links the More Information text to handleAction.
     */
    private final String openKey = createActionKey("open");

    UpdateCheckNotification(@NotNull UpdateNotifier notifier, String id, String title, String text, @NotNull Severity severity, @Nullable NotificationSink sink,
                            boolean persistent, @Nullable String url, @Nullable String details, @Nullable String builtAt, @Nullable Runnable callback) {
        super(id, title, text, severity, sink, persistent);
        this.notifier = notifier;
        this.url = url;
        this.details = details;
        this.builtAt = builtAt;
        this.callback = callback;
    }

    @Override
    public void describe(@NotNull StyledTextBuilder builder) {
        super.describe(builder);
        if (details != null) {
            builder.append("\n\n");
            builder.append(details);
        }
        if (builtAt != null) {
            builder.append("\n");
            builder.appendItalic(builtAt);
        }
        if (url != null) {
            builder.append("\n\n");
            builder.appendWithValue("More Information", openKey);
        }
    }

    @Override
    public void handleAction(@NotNull String action) {
        // Any other action skips the browser but still runs the callback and dismisses the
        // notification.
        if (action.equals(openKey) && url != null) {
            Browser.open(url);
        }
        if (callback != null) {
            callback.run();
        }
        notifier.center.dismiss(this, false);
    }
}
