/*
 * Parses the output of a git push run: every line goes to a ProgressOutput, while stdout status
 * lines are sorted into updated refs, rejected refs and free-form messages, and unrecognised
 * stderr lines are kept as messages. After the process exits, finish decides success from the exit
 * code and whether any status line was seen.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class PushResultProcessor extends CommandException2 implements OutputHandler,
    PushResult {
  private final Map<IdProvider, String> updates = new HashMap<>();
  private final Set<IdProvider> rejectedRefs = new HashSet<>();
  private final List<String> messages = new ArrayList<>();
  private final ProgressTracker progressMonitor = new ProgressTracker();
  private final ProgressOutput progressListener;
  private boolean sawStatusLine;
  private boolean fatal;

  public PushResultProcessor(FailureHandler failureMonitor) {
    super("Push failed.", "");
    progressListener = new ProgressOutput(progressMonitor, createProgressMessages(failureMonitor));
  }

  public void onLines(@NotNull List lines) {
    progressListener.onLines(lines);
  }

  public void onStdout(@NotNull String line) {
    progressListener.onStdout(line);

    // Lines starting with "To" and the closing "Done" line carry no ref status.
    if (line.startsWith("To") || line.startsWith("Done")) {
      return;
    }

    // A status line has three tab-separated fields, status flag, refspec and summary; any other
    // shape is kept as a message.
    List<String> tokens = Strings.split(line, "\t", false);
    if (tokens.size() != 3) {
      messages.add(line);

      return;
    }

    String status = tokens.get(0);
    String refSpecString = tokens.get(1);

    RefSpecWrapper refSpec;

    try {
      refSpec = RefSpecWrapper.parse(refSpecString);
    } catch (AppException e) {
      messages.add(line);

      return;
    }

    // Set only after the refspec parses, so finish counts only real status lines.
    sawStatusLine = true;

    final IdProvider refName = refSpec.getSourceRef();
    if (refName == null) {
      // A "!" line with no source ref marks the whole push as fatal.
      if (status.equals("!")) {
        fatal = true;
      }

      messages.add(line);

      return;
    }

    // " " records the summary for an updated ref, "!" a rejection, and "=" is dropped; any other
    // flag becomes a message.
    if (status.equals(" ")) {
      updates.put(refName, tokens.get(2));
    }
    else if (status.equals("!")) {
      rejectedRefs.add(refName);
    }
    else if (!status.equals("=")) {
      messages.add(line);
    }
  }

  public void onStderr(@NotNull String line) {
    progressListener.onStderr(line);

    if (!progressListener.isStatusLine(line)) {
      messages.add(line);

      return;
    }
  }

  public void flush() {
    progressListener.flush();
  }

  public Map<IdProvider, String> getRemoteUpdates() {
    return updates;
  }

  public Set<IdProvider> getRejectedRefs() {
    return rejectedRefs;
  }

  public List<String> getLines() {
    return Collections.unmodifiableList(messages);
  }

  @Override
  public String getDetail() {
    return progressListener.getOutput();
  }

  public PushResultProcessor finish(int exitCode, OutputHandler listener) throws CommandException2 {
    // Example: exit 1 with a "!" status line for a rejected branch returns normally with that ref
    // in getRejectedRefs, while exit 1 with no status line throws.
    if (exitCode == 0 || exitCode == 1 && sawStatusLine) {
      progressMonitor.succeeded(listener);
      return this;
    }

    progressMonitor.failed(listener);

    throw new CommandException2(progressListener.getMessage(exitCode), progressListener.getOutput());
  }

  public boolean isFatal() {
    return fatal;
  }

  private static ProgressParser[] createProgressMessages(FailureHandler failureMonitor) {
    // Slices out of 10 steps: local compressing 0–1, writing 1–2, and remote compressing 2–10.
    return new ProgressParser[] {
        ProgressParser.create(ProgressSlice.of(failureMonitor, 0, 1, 10), "Compressing objects: "),
        ProgressParser.create(ProgressSlice.of(failureMonitor, 1, 2, 10), "Writing objects: "),
        ProgressParser.create(ProgressSlice.of(failureMonitor, 2, 10, 10), "remote: Compressing objects: ")
    };
  }
}
