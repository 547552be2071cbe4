/*
 * Notification that describes the evaluation period and offers a purchase link. It opens that link
 * in a browser when its action fires. It tells the reminder formatter the notice was dismissed
 * either on that action or whenever accept is called with a publisher.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

class EvaluationReminder extends Notification {
    final LicenseFormatter reminder;
    final ProjectOpener owner;

    EvaluationReminder(ProjectOpener owner, String id, String properties, String message, Severity severity, NotificationSink localSink, boolean closable, LicenseFormatter reminder) {
        super(id, properties, message, severity, localSink, closable);
        this.owner = owner;
        this.reminder = reminder;
    }

    @Override
    public void describe(@NotNull StyledTextBuilder text) {
        text.append("If you like NorteRex/Hg, please consider purchasing your license. After the evaluation period NorteRex/Hg will stop working.");
        text.append("\n\n");
        // The link target comes from the evaluationReminderUrl setting, with the built-in purchase
        // address given as the default.
        text.appendWithValue("Purchase a License", Settings.getString("evaluationReminderUrl", "http://www.vendor.example/smartgithg/purchase"));
    }

    @Override
    public void handleAction(@NotNull String url) {
        Browser.open(url);

        reminder.onDismissed();
    }

    @Override
    public void accept(@NotNull NotificationPublisher publisher) {
        reminder.onDismissed();

        // Dismissal is reported before the superclass handles the publisher.
        super.accept(publisher);
    }
}
