/*
 * Strips a revision and its descendants with hg strip, enabling the strip extension for the single
 * call.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StripCommand extends HgOperation {
	public StripCommand(Location location, HgExecutable executable, File directory) {
		super(location, executable, directory);
	}

	public void strip(
			@NotNull ObjectId2 newHead,
			@NotNull OutputHandler outputHandler) {
		List arguments = new ArrayList<String>();
		arguments.add("--config");
		arguments.add("extensions.strip=");
		// --keep leaves the working directory files untouched while history is stripped.
		arguments.add("--keep");
		arguments.add(newHead.getValue());

		runCommand("strip", arguments, outputHandler, CancellationChecker.NONE);
	}
}
