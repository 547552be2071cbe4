/*
 * Turns update-service events into notifications posted to a NotificationCenter, or into a message
 * or an error dialog. Version, major and info events all go through postUpdateCheck. Surveys,
 * download progress and problems get their own notification types. Those notification classes read
 * this object's fields to reach the center, message sink, changelog URL and preferences.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import org.jetbrains.annotations.NotNull;

public final class UpdateNotifier implements UpdateListener {
	final NotificationCenter center;
	final MessageSink messages;
	final String changelogUrl;
	final PreferenceStore config;

	public UpdateNotifier(@NotNull NotificationCenter center, @NotNull MessageSink messages, UpdateSettings updateSettings,
		String changelogUrl, @NotNull PreferenceStore config) {
		this.center = center;
		this.messages = messages;
		this.changelogUrl = changelogUrl;
		this.config = config;
	}

	@Override public void notifyVersion(int notificationEpoch, @NotNull String shortVersion, String message, @NotNull String url,
		@NotNull String affectedVersions, @NotNull StringCallback callback) {
		postUpdateCheck("version", String.valueOf(notificationEpoch), shortVersion, message, (String)null, affectedVersions,
			null);
	}

	@Override public void notifyMajor(@NotNull String shortVersion, @NotNull String name, @NotNull String date,
		@NotNull String homepage, @NotNull String url, @NotNull String affectedVersions, @NotNull StringCallback callback) {
		postUpdateCheck("major", null, name, date, url, affectedVersions, null);
	}

	@Override public void notifyInfo(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String url,
		@NotNull String affectedVersions, @NotNull StringCallback callback) {
		// Info is the only kind given a follow-up: a CallbackRunnable that hands this info id back
		// to the callback when run.
		postUpdateCheck("info", id, title, message, null, affectedVersions, new CallbackRunnable(this,
			callback, id));
	}

	@Override public void notifySurvey(@NotNull Survey survey, @NotNull StringCallback callback) {
		// The id is "survey-" plus the survey id; no title is passed, and the survey title is used
		// as the text.
		center.post(new SurveyNotification(this, "survey-" + survey.getId(), null, survey.getTitle(), Severity.INFO,
			null, false, survey, callback));
	}

	@Override public void notifyUpdateDownloadStarted(@NotNull String notificationVersion, int notificationEpoch) {
		// Start and finish share the id "update-fetch-" plus version and differ in the second
		// argument, "start" versus "success"; only the start notice is created persistent.
		center.post(new UpdateDownloadingNotification(this, "update-fetch-" + notificationVersion, "start"//$NON-NLS-1$
			, "Started downloading version " + notificationVersion + " (build " + notificationEpoch + ").", Severity.INFO,
			null, true));
	}

	@Override public void notifyUpdateDownloaded(@NotNull String notificationVersion, int notificationEpoch) {
		center.post(new UpdateDownloadedNotification(this, "update-fetch-" + notificationVersion, "success"//$NON-NLS-1$
			, "Successfully downloaded version " + notificationVersion + " (build " + notificationEpoch + ").", Severity.INFO,
			null, false));
		messages.postMessage("The downloaded program update should be applied now.");
	}

	@Override public void notifyUpdateProblem(@NotNull UpdateProblem problem, @NotNull String title, @NotNull String details) {
		// Broken or non-updatable installations get an error dialog over the main window. Other
		// problems become warning notifications whose id is made distinct with the current time in
		// milliseconds.
		if (problem == UpdateProblem.INSTALLATION_BROKEN || problem == UpdateProblem.INSTALLATION_COULD_NOT_BE_UPDATED) {
			Dialogs.showError(Application.getName(), title, details, true,
				GuiTheme.getMainWindow().getShell());
		} else {
			center.post(new UpdateProblemNotification(this, "update-fetch-problem-" + System.currentTimeMillis(), null,
				title, Severity.WARNING, null, true, details));
		}
	}

	private void postUpdateCheck(@NotNull String kind, String revision, String shortVersion, String url,
		String details, String builtAt, final Runnable callback) {
		// The id is "update-check-" plus the kind, e.g. "update-check-info".
		center.post(new UpdateCheckNotification(this, "update-check-" + kind, revision //$NON-NLS-1$
			, shortVersion, Severity.INFO, null, true, url, details, builtAt, callback));
	}
}
