/*
 * Runs hg rebase onto a destination head, and continues or aborts a rebase in progress. Each call
 * enables the rebase extension only for that run through the empty extensions.rebase= config
 * entry, so the repository configuration need not load it.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RebaseCommand2 extends HgOperation {
	public RebaseCommand2(Location location, HgExecutable executable, File repo) {
		super(location, executable, repo);
	}

	public void rebase(
			@NotNull ObjectId2 currentHead,
			@Nullable ObjectId2 newRebaseBase,
			boolean base,
			@NotNull OutputHandler outputHandler,
			@NotNull CancellationChecker cancellationChecker) {
		List arguments = new ArrayList<String>();
		arguments.add("--config");
		arguments.add("extensions.rebase=");
		arguments.add("--verbose");
		arguments.add("--dest");
		arguments.add(currentHead.getValue());
		// Without newRebaseBase the revisions to move are left to Mercurial; with it, base picks
		// --base and otherwise --source names the revision.
		if (newRebaseBase != null) {
			if (base) {
				arguments.add("--base");
			} else {
				arguments.add("--source");
			}
			arguments.add(newRebaseBase.getValue());
		}

		runCommand("rebase", arguments, outputHandler, cancellationChecker);
	}

	public void rebaseContinue(OutputHandler outputHandler) {
		List arguments = new ArrayList<String>();
		arguments.add("--config");
		arguments.add("extensions.rebase=");
		arguments.add("--verbose");
		arguments.add("--continue");
		runCommand("rebase", arguments, outputHandler, CancellationChecker.NONE);
	}

	public void rebaseAbort(OutputHandler outputHandler) {
		List arguments = new ArrayList<String>();
		arguments.add("--config");
		arguments.add("extensions.rebase=");
		arguments.add("--verbose");
		arguments.add("--abort");
		runCommand("rebase", arguments, outputHandler, CancellationChecker.NONE);
	}
}
