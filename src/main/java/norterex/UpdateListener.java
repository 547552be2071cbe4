/*
 * Callbacks through which the program is told about available versions, major releases, info
 * messages, surveys, update downloads and update problems. The four offer methods (version, major,
 * info, survey) also take a StringCallback. The two download methods identify the update by its
 * version text and notification epoch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface UpdateListener {
	void notifyVersion(int notificationEpoch, @NotNull String shortVersion, String message, @NotNull String url,
		@NotNull String affectedVersions, @NotNull StringCallback callback);

	void notifyMajor(@NotNull String shortVersion, @NotNull String name, @NotNull String date, @NotNull String homepage,
		@NotNull String url, @NotNull String affectedVersions, @NotNull StringCallback callback);

	void notifyInfo(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String url,
		@NotNull String affectedVersions, @NotNull StringCallback callback);

	void notifySurvey(@NotNull Survey survey, @NotNull StringCallback callback);

	void notifyUpdateDownloadStarted(@NotNull String notificationVersion, int notificationEpoch);

	void notifyUpdateDownloaded(@NotNull String notificationVersion, int notificationEpoch);

	void notifyUpdateProblem(@NotNull UpdateProblem problem, @NotNull String title, @NotNull String details);
}
