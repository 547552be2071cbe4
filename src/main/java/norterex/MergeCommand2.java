/*
 * Runs hg merge with the internal merge tool set for the call, optionally with --force and an
 * explicit revision.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MergeCommand2 extends HgOperation {

	public MergeCommand2(Location location, HgExecutable executable, File project) {
		super(location, executable, project);
	}

	public void merge(
			@Nullable ObjectId2 commit,
			boolean force,
			@NotNull OutputHandler outputHandler,
			@NotNull FailureHandler failureHandler,
			@NotNull CancellationChecker cancellationChecker) {
		List arguments = new ArrayList<String>();
		arguments.add("--verbose");
		arguments.add("--config");
		arguments.add("ui.merge=internal:merge");
		if (force) {
			arguments.add("--force");
		}
		// With a null commit no revision is passed, leaving the merge partner to Mercurial.
		if (commit != null) {
			arguments.add(commit.getValue());
		}
		runCommand("merge", arguments, outputHandler, cancellationChecker);
	}
}
