/*
 * Marks files as resolved after a merge by running hg resolve --mark, passing the files as
 * repository paths through a list file.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ResolveCommand extends HgOperation {

	public ResolveCommand(
		Location location, HgExecutable executable, File directory)
	{
		super(location, executable, directory);
	}

	public void resolve(
		@NotNull List files, @NotNull OutputHandler outputHandler,
		@NotNull FailureHandler failureHandler)
		throws AppException
	{
		List arguments = new ArrayList<String>();
		arguments.add("--verbose");
		arguments.add("--mark");

		runWithListFile(
			"resolve", toRepositoryPaths(files), arguments,
			outputHandler, failureHandler, 1);
	}
}
