/*
 * Notification for a submodule whose admin directory points to another work tree. It holds the
 * submodule path and that work tree for the message.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import java.io.File;
import org.jetbrains.annotations.NotNull;

final class SubmoduleWorkTreeWarning extends Notification {

	final FilePath repository;
	final File workTreeDir;

	SubmoduleWorkTreeWarning(String id, String title, String text,
							 Severity severity, NotificationSink sink,
							 boolean danger,
							 FilePath repository, File workTreeDir) {
		super(id, title, text, severity, sink, danger);
		this.repository = repository;
		this.workTreeDir = workTreeDir;
	}

	@Override
	public void describe(@NotNull StyledTextBuilder builder) {
		// The italic location is always written, with no empty-path check.
		builder.append("For the submodule at ");
		builder.setItalic(true);
		builder.append(RepositoryChecker.formatLocation(this.repository));
		builder.setItalic(false);
		// workTreeDir is shown through its toString inside the parentheses.
		builder.append(" the .git-admin directory points to a different work tree (" + workTreeDir +
		  ") what will most likely cause confusion and strange behavior.\n\nYou should re-clone the submodule from scratch.");
	}
}
