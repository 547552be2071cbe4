package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Passes the messages of a sub-operation on to the reporter of the whole; the sub-operation's own progress is not shown. */
final class ProgressAdapter implements FailureHandler {
	private final FailureHandler reporter;

	ProgressAdapter(@NotNull FailureHandler reporter) {
		this.reporter = reporter;
	}

	@Override
	public void setMessage(@Nullable String message) {
		reporter.setMessage(message);
	}

	@Override
	public void setProgress(long workDone, long workTodo) {
	}
}
