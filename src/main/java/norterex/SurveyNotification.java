/*
 * Notification offering a survey with inline vote, remind-later and skip links. describe writes
 * the survey description and then the three links, each tagged with its action key. handleAction
 * matches the key that comes back. Vote opens the survey and dismisses, and remind-later only
 * dismisses, both passing false. Skip reports the survey id to the callback and dismisses passing
 * true.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

class SurveyNotification extends Notification {
	final Survey survey;
	final StringCallback callback;

	final UpdateNotifier notifier;

	private final String voteKey = createActionKey("vote");//$NON-NLS-1$
	private final String remindKey = createActionKey("remind-later");//$NON-NLS-1$
	private final String skipKey = createActionKey("skip");//$NON-NLS-1$

	SurveyNotification(UpdateNotifier notifier, String id, String title, String text, Severity severity, NotificationSink sink,
		boolean isPersistent, Survey survey, StringCallback callback) {
		super(id, title, text, severity, sink, isPersistent);
		this.notifier = notifier;
		this.survey = survey;
		this.callback = callback;
	}

	@Override public void describe(@NotNull StyledTextBuilder text) {
		text.append(this.survey.getDescription());
		text.append("\n\n");
		text.appendWithValue(this.survey.getVoteLabel(), this.voteKey);
		// Non-breaking spaces separate the links.
		text.append("\u00A0");
		text.appendWithValue("Remind me later", this.remindKey);
		text.append("\u00A0");
		text.appendWithValue("Skip survey", this.skipKey);
	}

	/**
	 * Keys matching none of the three are ignored.
	 */
	@Override public void handleAction(@NotNull String action) {
		if (action.equals(this.voteKey)) {
			SurveyService.open(this.survey, this.notifier.config, GuiTheme.getMainWindow().getShell());
			this.notifier.center.dismiss(this, false);
		} else if (action.equals(this.remindKey)) {
			this.notifier.center.dismiss(this, false);
		} else if (action.equals(this.skipKey)) {
			this.callback.skip(this.survey.getId());
			this.notifier.center.dismiss(this, true);
		}
	}
}
