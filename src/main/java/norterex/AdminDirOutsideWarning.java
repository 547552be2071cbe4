/*
 * Notification about a repository whose admin directory lies outside the repository root. describe
 * turns the stored repository path into the warning text.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

final class AdminDirOutsideWarning extends Notification {

	final FilePath repository;

	AdminDirOutsideWarning(String id, String title, String text,
						   Severity severity, NotificationSink sink,
						   boolean danger, FilePath repository) {
		super(id, title, text, severity, sink, danger);
		this.repository = repository;
	}

	@Override
	public void describe(@NotNull StyledTextBuilder builder) {
		builder.append("For the repository");
		// The location clause appears only for a non-empty path. setItalic(false) must follow the
		// location so the rest of the text stays plain.
		if (!repository.isEmpty()) {
			builder.append(" at ");
			builder.setItalic(true);
			builder.append(RepositoryChecker.formatLocation(this.repository));
			builder.setItalic(false);
		}
		builder.append(" the .git-admin directory is not located below the repository root. " +
		  "This will make refreshing less efficient and external changes affecting only the the " +
		  ".git/-admin area won't be detected (e.g. a 'git\u00a0add').");
	}
}
