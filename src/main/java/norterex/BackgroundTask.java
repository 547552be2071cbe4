/*
 * A named unit of work that receives a cancellation checker.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface BackgroundTask {

	String getName();

	void run(@NotNull CancellationChecker checker);
}
