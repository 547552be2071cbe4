/*
 * Notification about a repository configured for platform-dependent file name encoding. describe
 * explains the resulting unversioned/missing pairs and suggests a re-clone, and accept dismisses
 * it.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

final class UnicodeFileNameWarning extends Notification {

	final FilePath repository;

	UnicodeFileNameWarning(String id, String title, String text,
						   Severity severity, NotificationSink sink,
						   boolean danger, FilePath repository) {
		super(id, title, text, severity, sink, danger);
		this.repository = repository;
	}

	@Override
	public void describe(@NotNull StyledTextBuilder builder) {
		builder.append("For the repository");
		// The location clause and its italics appear only for a non-empty path.
		if (!repository.isEmpty()) {
			builder.append(" at ");
			builder.setItalic(true);
			builder.append(RepositoryChecker.formatLocation(this.repository));
			builder.setItalic(false);
		}
		// A no-break space keeps the tool name and its version number on one line.
		builder.append(" platform-dependent encoding has been configured. You are using Git\u00a01.7.10" +
		  " (or greater), for which file names are stored in unicode. This may cause troubles:" +
		  "\n\nfor non-ASCII file names, you will usually see unversioned/missing file pairs. In this case, re-clone the repository from scratch.");
	}

	@Override
	public void accept(@NotNull NotificationPublisher publisher) {
		// Dismissal passes true as deleteCache.
		publisher.dismiss(this, true);
	}
}
