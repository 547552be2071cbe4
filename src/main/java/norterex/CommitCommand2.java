/*
 * Builds Mercurial commit command lines for a working copy and runs them through the inherited
 * runners. Each message goes into a UTF-8 temporary file that writeLogFile creates and registers
 * as a --logfile argument, so the text never appears on the command line. The file is removed with
 * deleteFile once the run returns. QueueCommand reuses both static helpers for its own messages.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitCommand2 extends HgOperation {

	public CommitCommand2(Location location, HgExecutable executable, File project) {
		super(location, executable, project);
	}

	public void commitFiles(
			@NotNull List files, @NotNull String message, boolean amend,
			@NotNull OutputHandler output,
			@NotNull FailureHandler failureHandler)
			throws AppException {
		// --verbose always comes first, and --amend is added only for amend requests, both ahead
		// of the --logfile pair.
		List arguments = new ArrayList<String>();
		arguments.add("--verbose");
		if (amend) {
			arguments.add("--amend");
		}

		File logFile = writeLogFile(message, getTempDirectory(), arguments);
		// The selected files are converted to repository paths and handed over through a list file
		// rather than the argument list; the trailing 1 is passed through to the runner.
		runWithListFile(
				"commit", toRepositoryPaths(files),
				arguments, output, failureHandler, 1);

		deleteFile(logFile);
	}

	public boolean commitAll(
			@NotNull String message,
			@NotNull OutputHandler output,
			@NotNull FailureHandler failureHandler,
			@Nullable CancellationChecker cancellationChecker) {
		List arguments = new ArrayList<String>();
		arguments.add("--verbose");

		File logFile = writeLogFile(message, getTempDirectory(), arguments);
		int retCode = runCommandWithExitCodes(
				"commit", arguments, output,
				new int[] {1},
				cancellationChecker);

		deleteFile(logFile);
		// Returns false when the command's exit code is 1; any other returned code gives true.
		return retCode != 1;
	}

	public void closeBranch(
			@NotNull String message, @NotNull OutputHandler output,
			@NotNull FailureHandler failureHandler,
			@Nullable CancellationChecker cancellationChecker) {
		List arguments = new ArrayList<String>();
		arguments.add("--verbose");
		arguments.add("--close-branch");

		File logFile = writeLogFile(message, getTempDirectory(), arguments);
		runCommand("commit", arguments, output, cancellationChecker);
		deleteFile(logFile);
	}

	@SneakyThrows
	static void deleteFile(File logFile) {
		try {
			ContentComparator.deleteFile(logFile);
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	@SneakyThrows
	static File writeLogFile(
			final String message, File tmpDirectory, List arguments) {
		try {
			// The name starts with commit-message, and a null suffix makes createTempFile use its
			// default suffix.
			File logFile = File.createTempFile("commit-message", null, tmpDirectory);

			FileOutputStream logFileOutputStream = new FileOutputStream(logFile);
			try {
				OutputStreamWriter logFileWriter =
						new OutputStreamWriter(logFileOutputStream, "UTF-8");
				logFileWriter.write(message);
				// Closing the writer flushes the encoded text, and the finally block still closes
				// the underlying stream if the write fails.
				logFileWriter.close();
			} finally {
				logFileOutputStream.close();
			}
			// The caller's list is changed in place, so this must run before that list is handed
			// to a runner.
			arguments.add("--logfile");
			arguments.add(logFile.getAbsolutePath());
			return logFile;
		} catch (IOException e) {
			throw new AppException(e);
		}
	}
}
