/*
 * Maps a sub-step's progress onto the span from..to of a total, in thousandths, and passes
 * messages through unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgressSlice implements FailureHandler {
	private static final long SCALE = 1000;

	private final FailureHandler target;
	private final int from;
	private final int to;
	private final int total;

	@NotNull
	public static ProgressSlice of(@NotNull FailureHandler target, int from, int to, int total) {
		return new ProgressSlice(target, from, to, total);
	}

	private ProgressSlice(@NotNull FailureHandler target, int from, int to, int total) {
		this.target = target;
		this.from = from;
		this.to = to;
		this.total = total;
	}

	@Override
	public void setMessage(@Nullable String message) {
		target.setMessage(message);
	}

	@Override
	public void setProgress(long workDone, long workTodo) {
		// For example, from 2, to 5, total 10 and 3 of 6 done give part 0.5, so the target gets
		// 3500 of 10000. Overshoot is capped at 1.0, and a zero or negative workTodo reports the
		// start of the span.
		final double part = workTodo > 0 ? Math.min(1.0, (double)workDone / workTodo) : 0;
		target.setProgress(Math.round((from + (to - from) * part) * SCALE), (long)total * SCALE);
	}
}
