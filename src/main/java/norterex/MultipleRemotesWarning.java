/*
 * Notification that a repository defines several remotes. It stores the repository path for
 * describe and dismisses itself on accept.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

final class MultipleRemotesWarning extends Notification {

	final FilePath repository;

	MultipleRemotesWarning(String id, String title, String text,
						   Severity severity, NotificationSink sink,
						   boolean danger, FilePath repository) {
		super(id, title, text, severity, sink, danger);
		this.repository = repository;
	}

	@Override
	public void describe(@NotNull StyledTextBuilder builder) {
		builder.append("The repository");
		// There is no location clause for an empty path.
		if (!repository.isEmpty()) {
			builder.append(" at ");
			builder.setItalic(true);
			builder.append(RepositoryChecker.formatLocation(this.repository));
			builder.setItalic(false);
		}
		builder.append(" has multiple remotes defined (either Git or SVN). " +
		  "This kind of configuration is not supported and will result in errors.");
	}

	@Override
	public void accept(@NotNull NotificationPublisher publisher) {
		// Accept means dismiss with deleteCache true. With RepoCallback as the publisher, this
		// goes on to the owner's notifications.
		publisher.dismiss(this, true);
	}
}
