/*
 * Wraps a job failure and copies the cause's message; checkCancelled turns a cancelled checker
 * into an exception wrapping CancelledException2.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class JobException extends Exception {
	public JobException(@NotNull Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public static void checkCancelled(@NotNull CancellationChecker checker) throws JobException {
		if (checker.isCancelled()) {
			throw new JobException(new CancelledException2());
		}
	}
}
