/*
 * Notification for a submodule whose admin directory is not below its main repository. It stores
 * the submodule path, the main repository directory and the admin directory, and describe puts all
 * three in the message.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import java.io.File;
import org.jetbrains.annotations.NotNull;

final class SubmoduleAdminDirWarning extends Notification {

	final FilePath repository;
	final File mainRepoDir;
	final File adminDir;

	SubmoduleAdminDirWarning(String id, String title, String text,
							 Severity severity, NotificationSink sink,
							 boolean danger,
							 FilePath repository, File mainRepoDir, File adminDir) {
		super(id, title, text, severity, sink, danger);
		this.repository = repository;
		this.mainRepoDir = mainRepoDir;
		this.adminDir = adminDir;
	}

	@Override
	public void describe(@NotNull StyledTextBuilder builder) {
		// Unlike the repository warnings, this one always prints the location, even for an empty
		// path.
		builder.append("For the submodule at ");
		builder.setItalic(true);
		builder.append(RepositoryChecker.formatLocation(this.repository));
		builder.setItalic(false);
		// The File values enter through string concatenation, so their toString form is shown.
		builder.append(" the .git-admin directory is not located below the main repository at " + this.mainRepoDir + ", but at " + this.adminDir + " instead." +
		  "\n\nThis indicates an error-prone configuration and will most likely result in confusion and strange behavior" +
		  ". You should re-clone the submodule from scratch.");
	}
}
