/*
 * Wraps Mercurial Queues commands: importing a revision as a patch, refreshing, folding,
 * finishing, pushing and popping patches, and creating, switching and purging named queues.
 * Messages for qrefresh and qfold go through CommitCommand2.writeLogFile and are deleted after the
 * run. Every call here runs without cancellation.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QueueCommand extends HgOperation {

	public QueueCommand(Location location, HgExecutable executable, File directory) {
		super(location, executable, directory);
	}

	public void importPatch(Integer revision, @NotNull String patchName, @NotNull OutputHandler outputHandler) {
		List arguments = new ArrayList<String>();
		arguments.add("--verbose");
		arguments.add("--git");
		arguments.add("-r");
		// A null revision imports tip; otherwise the number is passed as a decimal string, e.g. 42
		// becomes "42".
		if (revision != null) {
			arguments.add(String.valueOf(revision.intValue()));
		} else {
			arguments.add("tip");
		}
		arguments.add("-n");
		arguments.add(patchName);
		runCommand("qimport", arguments, outputHandler, CancellationChecker.NONE);
	}

	public void refreshPatch(boolean currentUser, boolean currentDate, String message,
			@NotNull OutputHandler outputHandler) {
		List arguments = new ArrayList<String>();
		arguments.add("--verbose");
		if (currentDate) {
			arguments.add("--currentdate");
		}
		if (currentUser) {
			arguments.add("--currentuser");
		}

		File logFile = null;
		// Without a message no --logfile is added, and no file has to be deleted afterwards.
		if (message != null) {
			logFile = CommitCommand2.writeLogFile(message, getTempDirectory(), arguments);
		}

		runCommand("qrefresh", arguments, outputHandler, CancellationChecker.NONE);

		if (logFile != null) {
			deleteTempFile(logFile);
		}
	}

	public void finishPatches(@NotNull OutputHandler outputHandler) {
		List arguments = new ArrayList<String>();
		arguments.add("--verbose");
		// --applied finishes all currently applied patches into regular changesets.
		arguments.add("--applied");
		runCommand("qfinish", arguments, outputHandler, CancellationChecker.NONE);
	}

	public void createQueue(@NotNull String queueName, @NotNull OutputHandler outputHandler) {
		List arguments = new ArrayList<String>();
		arguments.add("--create");
		arguments.add(queueName);
		runCommand("qqueue", arguments, outputHandler, CancellationChecker.NONE);
	}

	public void activateQueue(@NotNull String queueName, @NotNull OutputHandler outputHandler) {
		List arguments = new ArrayList<String>();
		arguments.add(queueName);
		// Given only a queue name, qqueue switches to that queue.
		runCommand("qqueue", arguments, outputHandler, CancellationChecker.NONE);
	}

	public void purgeQueue(@NotNull String queueName, @NotNull OutputHandler outputHandler) {
		List arguments = new ArrayList<String>();
		arguments.add("--purge");
		arguments.add(queueName);
		runCommand("qqueue", arguments, outputHandler, CancellationChecker.NONE);
	}

	public void popAll(@NotNull OutputHandler outputHandler) {
		List arguments = new ArrayList<String>();
		arguments.add("--all");
		runCommand("qpop", arguments, outputHandler, CancellationChecker.NONE);
	}

	public void pushPatch(String patchName, boolean force, OutputHandler outputHandler) {
		List arguments = new ArrayList<String>();
		if (force) {
			// The force flag is passed as --move, not as --force.
			arguments.add("--move");
		}
		arguments.add(patchName);
		runCommand("qpush", arguments, outputHandler, CancellationChecker.NONE);
	}

	public void foldPatch(@NotNull String currentPatch, @NotNull String message, @NotNull OutputHandler outputHandler) {
		List arguments = new ArrayList<String>();
		// The patch name precedes the --logfile pair that writeLogFile appends.
		arguments.add(currentPatch);
		File logFile = CommitCommand2.writeLogFile(message, getTempDirectory(), arguments);
		runCommand("qfold", arguments, outputHandler, CancellationChecker.NONE);
		deleteTempFile(logFile);
	}

	/**
	 * Delegates to CommitCommand2.deleteFile, so a failed delete surfaces as AppException.
	 */
	private void deleteTempFile(File logFile) {
		CommitCommand2.deleteFile(logFile);
	}

}
