/*
 * Runs Mercurial commands in one fixed working directory through the given HgExecutable, passing
 * stdout, stderr and stdin from a DefaultProcessStreams built around an output handler. runCommand
 * calls runCommandWithExitCodes, which wraps the caller's handler for logging and then goes
 * through runCommandWithStreams to executeCommand. checkVersion compares the cached version
 * against a required minimum.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

public class HgCommandRunner {

    private final HgExecutable repository;
    private final File directory;

    public HgCommandRunner(HgExecutable repository, File directory) {
        this.repository = repository;
        this.directory = directory;
    }

    protected final File getDirectory() {
        return this.directory;
    }

    protected final int runCommand(String command, List args, @NotNull OutputHandler outputHandler, CancellationChecker cancellationChecker) {
        // An empty success-code array means only exit codes 0 and 1 return normally; any other
        // code throws.
        return this.runCommandWithExitCodes(command, args, outputHandler, new int[0], cancellationChecker);
    }

    /**
     * SneakyThrows lets the checked exceptions of runCommandWithStreams escape without a throws
     * clause.
     */
    @SneakyThrows
    protected final int runCommandWithExitCodes(String command, List args, @NotNull OutputHandler outputHandler, int[] successExitCodes, CancellationChecker cancellationChecker) {
        CommandOutput output = new ForwardingLog(this, outputHandler);
        OutputHandler h = LoggingOutputHandler.wrap(output);
        int exitCode = this.runCommandWithStreams(command, args, h, cancellationChecker);
        // binarySearch needs successExitCodes sorted ascending. For example, exit code 3 with {2,
        // 3} is returned, while exit code 4 with the same array throws.
        if (exitCode != 0 && Arrays.binarySearch(successExitCodes, exitCode) < 0) {
            // exit code 1 only flushes the output instead of failing
            if (exitCode == 1) {
                h.flush();
                return exitCode;
            } else {
                throw output.createException(command, exitCode);
            }
        } else {
            return exitCode;
        }
    }

    protected final int runCommandWithStreams(String command, List args, OutputHandler outputHandler, CancellationChecker cancellationChecker) throws GitException, CancelledException2, HgNotConfiguredException {
        DefaultProcessStreams streams = new DefaultProcessStreams(outputHandler);
        return this.executeCommand(command, args, streams, cancellationChecker, outputHandler);
    }

    protected final int executeCommand(String command, List args, ProcessStreams streams, CancellationChecker cancellationChecker, LineListener outputHandler) throws GitException, CancelledException2, HgNotConfiguredException {
        // The raw List is copied into a String array for the execute call.
        return this.repository.execute(command, this.directory, streams.getStdout(), streams.getStderr(), streams.getStdin(), "", cancellationChecker, outputHandler, (String[]) args.toArray(new String[args.size()]));
    }

    protected final void checkVersion(@NotNull String requiredVersion) throws AppException {
        if (!CachedFileValue.isAtOrAfter(this.repository.getCachedValue(), requiredVersion)) {
            throw new AppException("Mercurial version " + requiredVersion + " (or higher) is necessary to perform this operation.", "Please upgrade your Mercurial installation.");
        }
    }
}
