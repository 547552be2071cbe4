/*
 * Notification advising that a repository created by an early-access build be re-cloned. Only the
 * repository path is stored, for the message.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

final class EarlyAccessRepoWarning extends Notification {

	final FilePath repository;

	EarlyAccessRepoWarning(String id, String title, String text,
						   Severity severity, NotificationSink sink,
						   boolean danger, FilePath repository) {
		super(id, title, text, severity, sink, danger);
		this.repository = repository;
	}

	@Override
	public void describe(@NotNull StyledTextBuilder builder) {
		builder.append("The repository");
		// With an empty path the text reads 'The repository has been created...', with no location
		// clause.
		if (!repository.isEmpty()) {
			builder.append(" at ");
			builder.setItalic(true);
			builder.append(RepositoryChecker.formatLocation(this.repository));
			builder.setItalic(false);
		}
		builder.append(" has been created with a NorteRex/Hg\u00a02.1 early-access build.");
		builder.append(" During the early-access phase, multiple problems have been fixed which " +
		  "may have affected the integrity of this Git repository.");
		builder.append(" Hence, we strongly recommended to re-clone the repository.");
	}
}
