/*
 * Creates a new Mercurial repository in a target directory by running init with its absolute path,
 * without cancellation support.
 */
package norterex;

import java.io.File;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class InitCommand extends HgCommandRunner {

	public InitCommand(HgExecutable executable, File directory) {
		super(executable, directory);
	}

	public void init(@NotNull File targetDir, @NotNull OutputHandler outputHandler) {
		runCommand(
			"init", Arrays.asList(targetDir.getAbsolutePath()),
			outputHandler, CancellationChecker.NONE);
	}
}
