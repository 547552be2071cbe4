/*
 * Passes standard output, line batches and flush straight through to the wrapped handler. Each
 * stderr line is first tested by isRebaseRefused, which subclasses override; a match is kept as
 * the refusal and marks the run failed. Messages given to addMessage are both kept and forwarded
 * as stderr.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RebaseFailure implements Settings2 {

	private final OutputHandler output;
	private final MenuFlags[] flags;
	private final List<String> messages = new ArrayList<>();
	private boolean failed;
	private String refusal;

	protected RebaseFailure(@NotNull OutputHandler output, @NotNull MenuFlags[] flags) {
		this.output = output;
		this.flags = flags;
	}

	/**
	 * Returns false here, so unless a subclass overrides it, no line counts as a refusal.
	 */
	protected boolean isRebaseRefused(String line) {
		return false;
	}

	@Nullable
	public String getConflictMessage(int exitCode) {
		// The exit code is not consulted. The result is the last stderr line that matched, or null
		// if none did.
		return refusal;
	}

	@NotNull
	public MenuFlags[] getFlags() {
		return flags;
	}

	public boolean isFailed() {
		return failed;
	}

	@NotNull
	public List<String> getMessages() {
		return Collections.unmodifiableList(messages);
	}

	public void markFailed() {
		failed = true;
	}

	public void addMessage(@NotNull String message) {
		messages.add(message);
		output.onStderr(message);
	}

	public void onLines(@NotNull List lines) {
		output.onLines(lines);
	}

	public void onStdout(@NotNull String line) {
		output.onStdout(line);
	}

	public void onStderr(@NotNull String line) {
		if (isRebaseRefused(line)) {
			refusal = line;
			markFailed();
		}
		output.onStderr(line);
	}

	public void flush() {
		output.flush();
	}
}
