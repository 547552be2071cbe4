/*
 * Notification that a repository was cloned without full property support. describe writes the
 * re-clone advice and accept dismisses it.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

final class LossyCloneWarning extends Notification {

	final FilePath repository;

	LossyCloneWarning(String id, String title, String text,
					  Severity severity, NotificationSink sink,
					  boolean danger, FilePath repository) {
		super(id, title, text, severity, sink, danger);
		this.repository = repository;
	}

	@Override
	public void describe(@NotNull StyledTextBuilder builder) {
		builder.append("The repository");
		// The location clause appears only for a non-empty repository path.
		if (!repository.isEmpty()) {
			builder.append(" at ");
			builder.setItalic(true);
			builder.append(RepositoryChecker.formatLocation(this.repository));
			builder.setItalic(false);
		}
		builder.append(" has been cloned without support for all properties what may result in lossy merges " +
		  "(property changes might be missed). Please re-clone the repository to have the Merge functionality " +
		  "working properly.");
	}

	@Override
	public void accept(@NotNull NotificationPublisher publisher) {
		// Accepting just dismisses this notification, passing true for the publisher's deleteCache
		// flag.
		publisher.dismiss(this, true);
	}
}
