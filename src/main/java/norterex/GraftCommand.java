/*
 * Drives Mercurial graft: grafting one changeset, continuing after conflicts are resolved, and
 * aborting by deleting the graftstate file under the repository's Mercurial directory.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GraftCommand extends HgOperation {
	public GraftCommand(Location location, HgExecutable executable, File project) {
		super(location, executable, project);
	}

	public void graft(
			@NotNull ObjectId2 commit,
			@NotNull OutputHandler outputHandler,
			@NotNull CancellationChecker cancellationChecker) {
		List arguments = new ArrayList<String>();
		arguments.add("--verbose");
		arguments.add("--config");
		// Overrides the merge tool for this run with Mercurial's internal merge, so no external
		// tool is launched.
		arguments.add("ui.merge=internal:merge");
		arguments.add(commit.getValue());

		runCommand("graft", arguments, outputHandler, cancellationChecker);
	}

	public void graftContinue(
			@NotNull OutputHandler outputHandler,
			@NotNull CancellationChecker cancellationChecker) {
		List arguments = new ArrayList<String>();
		arguments.add("--verbose");
		arguments.add("--continue");

		runCommand("graft", arguments, outputHandler, cancellationChecker);
	}

	public void abortGraft() throws AppException {
		File graftStateFile = new File(AppConstants.getHgDir(getDirectory()), "graftstate");
		// Returns quietly when no graft state file exists; a failed delete surfaces as
		// AppException.
		if (!graftStateFile.isFile()) {
			return;
		}
		try {
			ContentComparator.deleteFile(graftStateFile);
		} catch (IOException e) {
			throw new AppException(e);
		}
	}
}
