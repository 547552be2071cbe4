/*
 * A message with id, title, text and severity, optionally tied to a sink and marked persistent.
 * Subclasses can write richer text into a StyledTextBuilder through describe, react to action keys
 * in handleAction, and change what accept does. By default accept asks the publisher to dismiss
 * the notification, but not permanently.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Notification {

    private final String id;
    private final String title;
    private final String text;
    private final Severity severity;
    @Nullable
    private final NotificationSink sink;
    private final boolean persistent;

    public Notification(String id, String title, String text, @NotNull Severity severity, @Nullable NotificationSink sink, boolean persistent) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.severity = severity;
        this.sink = sink;
        this.persistent = persistent;
    }

    public String getId() {
        // With no id the title is used instead; the center matches notifications and keys stored
        // state by this value.
        return id != null ? id : title;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @NotNull
    public Severity getSeverity() {
        return severity;
    }

    @Nullable
    public NotificationSink getSink() {
        return sink;
    }

    public boolean isPersistent() {
        return persistent;
    }

    protected final String createActionKey(@NotNull String action) {
        // Action keys take the form id:action, e.g. "update:open" for the id "update" and action
        // "open".
        return getId() + ":" + action;
    }

    public void describe(@NotNull StyledTextBuilder builder) {
        if (text != null) {
            builder.append(text);
        }
    }

    public void handleAction(@NotNull String action) {
    }

    public void accept(@NotNull NotificationPublisher publisher) {
        // false asks for a plain dismiss, not one recorded as never show again.
        publisher.dismiss(this, false);
    }

    @Override
    public String toString() {
        return getId();
    }
}
