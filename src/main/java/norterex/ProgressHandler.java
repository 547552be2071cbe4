/*
 * Wraps an output handler, sends stderr progress lines to their ProgressMessage and records all
 * other output for the caller. The recorded text and the last error line let a failed command be
 * explained after it ends.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ProgressHandler implements OutputHandler {
	private final OutputHandler delegate;
	private final ProgressMessage[] messages;
	private final StringBuilder output = new StringBuilder();
	private String lastError;

	public ProgressHandler(@NotNull OutputHandler delegate, @NotNull ProgressMessage... messages) {
		this.delegate = delegate;
		this.messages = messages;
	}

	@Override
	public void onLines(@NotNull List lines) {
		delegate.onLines(lines);
	}

	@Override
	public void onStdout(@NotNull String line) {
		// Stdout and unmatched stderr lines share one buffer in arrival order, each ended by a
		// newline.
		output.append(line).append('\n');
		delegate.onStdout(line);
	}

	@Override
	public void onStderr(@NotNull String line) {
		// The first message whose prefix matches consumes the line, so it is neither recorded nor
		// passed on to the delegate.
		for (ProgressMessage message : messages) {
			if (message.matches(line)) {
				message.apply(line);
				return;
			}
		}
		output.append(line).append('\n');
		// Only the latest line starting with "fatal:" or "error:" is kept, and getMessage prefers
		// it to the exit-code text.
		if (line.startsWith("fatal:") || line.startsWith("error:")) {
			lastError = line;
		}
		delegate.onStderr(line);
	}

	public boolean isStatusLine(@NotNull String line) {
		for (ProgressMessage message : messages) {
			if (message.matches(line)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void flush() {
		delegate.flush();
	}

	@NotNull
	public String getOutput() {
		return output.toString();
	}

	@NotNull
	public String getMessage(int exitCode) {
		return lastError != null ? lastError : "Command failed with exit code " + exitCode + ".";
	}
}
