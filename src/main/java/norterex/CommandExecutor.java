/*
 * Runs an external command as a child process and returns its exit code, or its standard output as
 * text. execute checks its arguments and starts the process with ProcessBuilder. It submits three
 * StreamPump tasks to the ClientFactory to copy stdout, stderr and stdin. A Semaphore and two
 * one-element boolean arrays are shared with ProcessCanceller and ProcessKiller, which can stop
 * the run early. executeForOutput wraps execute to capture stdout, and the instance methods build
 * a CommandFactory2 from a context that a subclass supplies.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CommandExecutor {
    static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.executable");

    /**
     * Returns the exit code unchanged, so a nonzero code is not an error here. It throws
     * GitException when the executable or working directory is missing, the start fails or the
     * wait is interrupted, and CancelledException2 after a cancel callback.
     */
    public static int execute(@NotNull List command, @Nullable Map environment, @NotNull String label, @Nullable File workingDir, @NotNull OutputStream stdout, @NotNull OutputStream stderr, @NotNull InputStream stdin, ProgressListener4 progressListener, CancellationChecker cancellationChecker, @NotNull ClientFactory clientProvider) throws GitException, CancelledException2 {
        if (command == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (label == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (stdout == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (stderr == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
        if (stdin == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        }
        if (clientProvider == null) {
            throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
        }

        // At least one element is needed, because element 0 is taken as the executable.
        Assertions.assertTrue(command.size() > 0);

        final File commandFile = new File((String) command.get(0));
        // Only an absolute path is checked here. A relative name is resolved at start, and a
        // failure there arrives as the IOException wrapped below.
        if (commandFile.isAbsolute() && !commandFile.isFile()) {
            throw GitException.fromMessage("The executable '" + commandFile.getAbsolutePath() + "' does not exist.");
        }

        if (workingDir != null && !workingDir.isDirectory()) {
            throw GitException.fromMessage("The working directory '" + workingDir.getAbsolutePath() + "' does not exist.");
        }

        ProcessBuilder processBuilder = new ProcessBuilder(command);
        // A null directory makes the child inherit this JVM's current directory.
        processBuilder.directory(workingDir);

        if (environment != null) {
            // Entries are laid over the inherited environment, replacing any variable of the same
            // name.
            for (Iterator i = environment.keySet().iterator(); i.hasNext(); ) {
                String envKey = (String) i.next();
                ((Map) processBuilder.environment()).put(envKey, environment.get(envKey));
            }
        }

        final String commandLine = ContentComparator.logCommandLine(processBuilder, LOG);

        final Process process;
        try {
            process = processBuilder.start();
        } catch (IOException e) {
            throw GitException.fromCause(e);
        }

        // Starts with no permits. The two output pumps receive it, the stdin pump gets null, and
        // the wait below asks for two permits.
        final Semaphore gobblersFinished = new Semaphore(0);
        final StreamPump stdout2 = new StreamPump("Command-stdout-" + label, wrapStream(process.getInputStream(), progressListener), stdout, gobblersFinished, false);
        final StreamPump stderr2 = new StreamPump("Command-stderr-" + label, wrapStream(process.getErrorStream(), progressListener), stderr, gobblersFinished, false);
        final StreamPump stdin2 = new StreamPump("Command-stdin-" + label, stdin, process.getOutputStream(), null, true);

        // All pumps are submitted before waitFor, so streams can be copied while the process runs.
        clientProvider.submit(stdout2);
        clientProvider.submit(stderr2);
        clientProvider.submit(stdin2);

        // One-element arrays act as mutable flags shared with the cancel helpers, and also as the
        // locks that guard them.
        final boolean[] cancelled = new boolean[1];

        if (progressListener != null) {
            // When fired, the canceller sets cancelled, destroys the process and releases both
            // permits, so the timed wait below returns at once.
            progressListener.requestFrom(command, new ProcessCanceller(cancelled, process, gobblersFinished));
        }

        final boolean[] done = new boolean[1];

        if (cancellationChecker != null) {
            // Created only when a checker is given; it shares done, cancelled, the process and the
            // semaphore.
            clientProvider.submit(new ProcessKiller(done, cancellationChecker, cancelled, process, gobblersFinished));
        }

        int exitCode;
        try {
            LOG.trace("waiting for process");
            exitCode = process.waitFor();

            synchronized (done) {
                done[0] = true;
            }

            stdout2.cancel();
            stderr2.cancel();

            ContentComparator.closeOutput(process.getOutputStream());
            ContentComparator.closeQuietly((Closeable) process.getErrorStream());

            LOG.trace("return code: " + exitCode);
            LOG.trace("waiting for gobblers for 2 seconds...");

            // If two permits are not available within 2 seconds, the process is destroyed instead
            // of waiting longer.
            if (!gobblersFinished.tryAcquire(2, 2L, TimeUnit.SECONDS)) {
                LOG.warn("gobblers still waiting - killing process");
                process.destroy();
            }

            LOG.trace("command finished: " + commandLine);
        } catch (InterruptedException e) {
            throw GitException.fromCause(e);
        }

        // Checked before the pump failures, so a cancelled run reports CancelledException2
        // whatever else went wrong.
        synchronized (cancelled) {
            if (cancelled[0]) {
                LOG.info("Cancelled.");
                throw new CancelledException2();
            }
        }

        stdout2.rethrowFailure();
        stderr2.rethrowFailure();
        stdin2.rethrowFailure();

        return exitCode;
    }

    /**
     * Runs with the inherited environment and directory, stderr discarded, empty stdin and no
     * progress or cancel hooks, and returns stdout decoded as UTF-8.
     */
    public static String executeForOutput(@NotNull List command, @NotNull String label, @NotNull ClientFactory clientProvider) throws AppException {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        AppException error = null;

        // Stays 0 when execute throws, so error separates that case, and the message then reports
        // code 0.
        int returnCode = 0;
        try {
            returnCode = execute(command, null, label, null, os, NullOutputStream.INSTANCE, NullInputStream.INSTANCE, null, null, clientProvider);
        } catch (AppException e) {
            error = e;
        }

        if (returnCode == 0 && error == null) {
            byte[] bytes = os.toByteArray();
            try {
                return new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return new String(bytes);
            }
        } else {
            // Each argument is prefixed with a space. For example, [ls, -ld, /x] exiting with 2
            // gives " ls -ld /x failed with error code 2.", with any caught exception as the
            // cause.
            final StringBuilder sb = new StringBuilder();
            final Iterator i = command.iterator();
            while (i.hasNext()) {
                final String cmd = (String) i.next();
                sb.append(" ").append(cmd);
            }

            throw new AppException(sb.toString() + " failed with error code " + returnCode + ".", error);
        }
    }

    private static InputStream wrapStream(final InputStream is, final ProgressListener4 listener) {
        // Byte counting is inserted between the process output and its pump only when a listener
        // exists.
        return (listener != null) ? new CountingInputStream(is, listener) : is;
    }

    // the commands on the Mercurial repository at the location, on a session of the given priority (0: shared)
    @NotNull
    public CommandFactory2 createFactory(@NotNull Location location, int priority, @NotNull OwnerWindow owner) throws AppException {
        // createContext runs first, so on this base class the call throws HgNotConfiguredException
        // before any factory exists.
        return new CommandFactory2(location, createContext(location, owner), priority);
    }

    // the executable and session pool the commands run with; the services that know them override this
    @NotNull
    protected HgContext createContext(@NotNull Location location, @NotNull OwnerWindow owner) throws AppException {
        throw new HgNotConfiguredException();
    }
}
