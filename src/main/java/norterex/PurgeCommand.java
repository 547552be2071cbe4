/*
 * Runs hg purge on the working copy with no extra arguments, honouring the supplied cancellation
 * checker.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class PurgeCommand extends HgOperation {
	public PurgeCommand(Location location, HgExecutable executable, File directory) {
		super(location, executable, directory);
	}

	public void purge(@NotNull OutputHandler outputHandler, @NotNull CancellationChecker cancellationChecker) {
		runCommand("purge", new ArrayList(), outputHandler, cancellationChecker);
	}
}
