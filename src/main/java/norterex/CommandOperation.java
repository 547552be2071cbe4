/*
 * Runs a command through a shared GitRunner in one fixed working directory. The shorter run
 * methods fill in defaults (no input, no cancellation, no accepted non-zero exit codes) and wrap
 * the handler for progress and logging. Each run then ends in GitRunner.run with the streams,
 * input and argument array. A non-zero exit code that is not accepted becomes a failure built by
 * the ProgressOutput.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommandOperation {

  public static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.operation.cgit");
  /**
   * Working directory for every command run by this object; it is set once in the constructor.
   */
  private final File directory;
  private final GitRunner context;

  public CommandOperation(@NotNull File directory, @NotNull GitRunner context) {
    this.directory = directory;
    this.context = context;
  }

  protected final GitRunner getContext() {
    return this.context;
  }

  protected final ClientFactory getRepository() {
    return this.context.getClientFactory();
  }

  protected final void runCommand(String command, @Nullable List args, @NotNull OutputHandler handler, ProgressParser... progressHandlers) {
    this.runCommandWithProgress(command, args, handler, null, null, progressHandlers);
  }

  protected final void runCheckedCommand(String command, @Nullable List args, @NotNull OutputHandler handler) throws CommandException2 {
    runCommand(command, args, handler);
  }

  protected final void runCommandWithProgress(String command, @Nullable List args, @NotNull OutputHandler handler, @Nullable String input, @Nullable CancellationChecker cancellation, ProgressParser... progressHandlers) {
    this.runCommandWithOptions(command, args, new ProgressOutput(handler, progressHandlers), input, cancellation);
  }

  protected final void runCommandWithOptions(String command, @Nullable List args, @NotNull ProgressOutput options, @Nullable String input, @Nullable CancellationChecker cancellation) {
    // An empty accepted list means any non-zero exit code throws.
    this.runCommandWithExitCodes(command, args, options, input, new int[0], cancellation);
  }

  /**
   * SneakyThrows lets the failure built below be thrown without being declared.
   */
  @SneakyThrows
  protected final int runCommandWithExitCodes(String command, @Nullable List args, @NotNull ProgressOutput options, @Nullable String input, int[] acceptedExitCodes, @Nullable CancellationChecker cancellation) {
    // Output passes through a logging wrapper around the progress-aware output.
    OutputHandler loggingHandler = LoggingOutputHandler.wrap(options);
    int exitCode = this.runCommandRaw(command, args, loggingHandler, input, cancellation);
    // Binary search needs acceptedExitCodes sorted ascending. For example, with {1, 128}, exit 128
    // is found and returned, while exit 2 gives a negative index and throws. Exit 0 skips the
    // search.
    if(exitCode != 0 && Arrays.binarySearch(acceptedExitCodes, exitCode) < 0) {
      throw options.createFailure(command, exitCode);
    } else {
      return exitCode;
    }
  }

  protected final int runCommandRaw(String command, @Nullable List args, OutputHandler handler, @Nullable String input, @Nullable CancellationChecker cancellation) throws GitException, CancelledException2 {
    ProcessStreams processStreams = new DefaultProcessStreams(handler);
    int exitCode = this.runCommandForResult(command, args, processStreams, cancellation, input, handler);
    return exitCode;
  }

  protected final int runCommandForResult(String command, @Nullable List args, ProcessStreams streams, @Nullable CancellationChecker cancellation, @Nullable String input, @Nullable LineListener listener) throws GitException, CancelledException2 {
    // Input must be null or non-empty; an empty string fails this assertion.
    Assertions.assertTrue(input == null || Strings.emptyToNull(input) != null);
    // A null argument list is sent as an empty array.
    int exitCode = this.context.run(command, this.directory, streams.getStdout(), streams.getStderr(), streams.getStdin(), input, cancellation, listener, args == null ? new String[0] : (String[])args.toArray(new String[args.size()]));
    return exitCode;
  }
}
