/*
 * A notification that keeps an update notifier and an optional details text alongside the usual
 * id, title, text, severity, sink and persistence flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.StyledTextBuilder;

final class UpdateProblemNotification extends Notification {

    final UpdateNotifier notifier;
    private final String details;

    UpdateProblemNotification(@NotNull UpdateNotifier notifier, String id, String title, String text, @NotNull Severity severity, @Nullable NotificationSink sink,
                              boolean persistent, @Nullable String details) {
        super(id, title, text, severity, sink, persistent);
        this.notifier = notifier;
        this.details = details;
    }

    @Override
    public void describe(@NotNull StyledTextBuilder builder) {
        super.describe(builder);
        // Null details leave the base description unchanged. Otherwise the details follow it after
        // one blank line.
        if (details != null) {
            builder.append("\n\n");
            builder.append(details);
        }
    }
}
