/*
 * Moves one revision to the public, draft or secret phase by running hg phase, after checkVersion
 * has been given 2.1.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PhaseCommand extends HgOperation {
	public PhaseCommand(@NotNull Location location, @NotNull HgExecutable executable, @NotNull File directory) {
		super(location, executable, directory);
	}

	public void setPhase(
			@NotNull ObjectId2 newRevision, @NotNull Phase phase,
			@NotNull OutputHandler outputHandler)
			throws AppException {
		checkVersion("2.1");
		List arguments = new ArrayList<String>();
		// --force is passed for every phase, ahead of the phase flag and the revision.
		arguments.add("--force");
		if (phase == Phase.PUBLIC) {
			arguments.add("--public");
		} else if (phase == Phase.DRAFT) {
			arguments.add("--draft");
		} else {
			// Any Phase value other than the three handled here throws GraphException before
			// anything runs.
			if (phase != Phase.SECRET) {
				throw new GraphException();
			}
			arguments.add("--secret");
		}
		arguments.add(newRevision.getValue());
		runCommandWithExitCodes(
			"phase", arguments, outputHandler, new int[0], CancellationChecker.NONE);
	}
}
