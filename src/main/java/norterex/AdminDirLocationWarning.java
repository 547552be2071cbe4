/*
 * Notification about where a repository's admin directory sits. It stores the repository path and
 * the admin directory for the text that describe builds.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import java.io.File;
import org.jetbrains.annotations.NotNull;

final class AdminDirLocationWarning extends Notification {

	final FilePath repository;
	final File adminDir;

	AdminDirLocationWarning(String id, String title, String text,
							Severity severity, NotificationSink sink,
							boolean danger, FilePath repository, File adminDir) {
		super(id, title, text, severity, sink, danger);
		this.repository = repository;
		this.adminDir = adminDir;
	}

	@Override
	public void describe(@NotNull StyledTextBuilder builder) {
		// The italic ' at <location>' clause is added only for a non-empty repository path. With
		// an empty path the sentence runs straight on.
		builder.append("For the repository");
		if (!repository.isEmpty()) {
			builder.append(" at ");
			builder.setItalic(true);
			builder.append(RepositoryChecker.formatLocation(this.repository));
			builder.setItalic(false);
		}
		builder.append(" the .git-admin directory is located at ");
		// Spaces become no-break spaces so the absolute path is not wrapped across lines.
		builder.append(adminDir.getAbsolutePath().replace(' ', '\u00a0'));
		builder.append(".\n\n");
		builder.append("If the repository is not located on the same drive as the admin area, this will cause troubles for Refreshing.");
	}
}
