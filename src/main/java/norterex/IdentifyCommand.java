/*
 * Runs hg id against a repository URL, asking with -i and -r tip for the identifier of that
 * repository's tip revision; the result arrives through the output handler, and an empty exit code
 * array is passed.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IdentifyCommand extends HgCommandRunner {
	public IdentifyCommand(HgExecutable executable, File directory) {
		super(executable, directory);
	}

	public void identify(
		@NotNull Url repoUrl,
		@NotNull OutputHandler outputHandler,
		@NotNull CancellationChecker cancellationChecker)
	{
		List arguments = new ArrayList<String>();
		arguments.add("-i");
		arguments.add("-r");
		arguments.add("tip");
		arguments.add(repoUrl.toString());

		runCommandWithExitCodes(
			"id", arguments, outputHandler,
			new int[0], cancellationChecker);
	}
}
