/*
 * Pulls from a source repository into the working copy, optionally followed by a rebase or an
 * update.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullCommand extends HgOperation {

	public PullCommand(Location location, HgExecutable executable, File mirror) {
		super(location, executable, mirror);
	}

	public void pull(
			@NotNull String source, boolean rebase, boolean update,
			@NotNull OutputHandler outputHandler,
			@Nullable FailureHandler failureHandler,
			@Nullable CancellationChecker cancellationChecker) {

		List arguments = new ArrayList<String>();
		arguments.add(source);
		// Rebase wins over update: when both flags are set only --rebase is passed. The empty
		// extensions.rebase= entry enables the bundled rebase extension for this one call.
		if (rebase) {
			arguments.add("--config");
			arguments.add("extensions.rebase=");
			arguments.add("--rebase");
		} else if (update) {
			arguments.add("--update");
		}

		runCommandWithExitCodes(
			"pull", arguments, outputHandler,
			new int[0], cancellationChecker);
	}

}
