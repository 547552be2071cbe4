/*
 * Reverts files in the working copy with hg revert, optionally to a numbered revision.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RevertCommand2 extends HgOperation {

	public RevertCommand2(
		Location location,
		HgExecutable executable,
		File directory)
	{
		super(location, executable, directory);
	}

	/**
	 * Revert the given files
	 *
	 * @param files files to revert
	 */
	public void revert(
		@NotNull List files, Integer targetVersion,
		@NotNull OutputHandler outputHandler,
		@NotNull FailureHandler failureHandler)
		throws AppException
	{
		List arguments = new ArrayList<String>();
		arguments.add("--verbose");
		// --no-backup keeps Mercurial from leaving .orig copies of the reverted files.
		arguments.add("--no-backup");
		// A null targetVersion reverts to the working copy's parent; a number such as 7 is passed
		// as --rev 7.
		if (targetVersion != null) {
			arguments.add("--rev");
			arguments.add(String.valueOf(targetVersion));
		}

		runWithListFile(
			"revert", toRepositoryPaths(files), arguments, outputHandler, failureHandler, 1);
	}
}
