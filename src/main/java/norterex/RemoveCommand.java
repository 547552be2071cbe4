package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RemoveCommand extends HgOperation {

	public RemoveCommand(Location location, HgExecutable executable, File directory) {
		super(location, executable, directory);
	}

	/**
	 * Stage the files for removal
	 *
	 * @param files files to remove
	 * @param outputHandler handler for the commands output
	 */
	public void remove(
			@NotNull List files, boolean missing,
			@NotNull OutputHandler outputHandler,
			@NotNull FailureHandler failureHandler)
			throws AppException {
		Assertions.assertTrue(files.size() > 0);

		List arguments = new ArrayList<String>();
		arguments.add("--verbose");
		if (!missing) {
			arguments.add("--after");
			arguments.add("--force");
		}

		runWithListFile(
				"remove", toRepositoryPaths(files), arguments, outputHandler, failureHandler, 1);
	}
}
